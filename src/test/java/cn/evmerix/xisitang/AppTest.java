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

    /** Logs the seeded employee in as the login screen leaves it: the token and the employee stored. */
    public static void logIn(String mobile) {
        cn.dralero.figo.FigoTokenManage.INSTANCE.setToken(server().login(mobile));
        cn.dralero.figo.http.result.FigoHttpResult me = new cn.evmerix.xisitang.http.repository.EmployeeRepository().identityInfo().blockingFirst();
        cn.dralero.figo.FigoSpManage.INSTANCE.set(cn.dralero.figo.FigoSP.USER, me.getData().toString());
    }

    /** Counts the expired-login events posted on the bus, from any thread. */
    public static class Expiries {
        public volatile int count;

        @org.greenrobot.eventbus.Subscribe
        public void on(cn.dralero.figo.event.TokenInvalidEvent event) {
            count++;
        }
    }

    /** FileProvider keeps the roots of the first test's files folder; each test has its own, so they are forgotten. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A view of the dialog fragment that the activity shows. */
    public static android.view.View dialogView(androidx.fragment.app.FragmentActivity activity, int id) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof androidx.fragment.app.DialogFragment && f.getView() != null && f.getView().findViewById(id) != null)
                return f.getView().findViewById(id);
        throw new AssertionError("no dialog with that view");
    }

    /** The URL that the WebView of a page's WebFragment loaded. */
    public static String loadedUrl(androidx.fragment.app.Fragment page) {
        android.webkit.WebView web = page.requireView().findViewById(R.id.webView_fragment);
        return shadowOf(web).getLastLoadedUrl();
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
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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
