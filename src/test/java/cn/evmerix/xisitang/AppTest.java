package cn.evmerix.xisitang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import apistub.ApiStub;

/** What the app's job tests share: the API stand-in, started clean, and waiting for the app's IO. */
public final class AppTest {
    private AppTest() {
    }

    /** Starts the API stand-in (once per JVM) with its seed reloaded. */
    public static ApiStub server() {
        return ApiStub.reset();
    }

    /** Lets the IO threads finish and the main looper run until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
