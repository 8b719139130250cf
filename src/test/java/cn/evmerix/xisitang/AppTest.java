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

    /** The text of the latest toast, also when it was shown with a view of its own (utilcode's ToastUtils). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        CharSequence text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (text != null) return text.toString();
        return toast.getView() == null ? null : findText(toast.getView());
    }

    private static String findText(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = findText(group.getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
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
