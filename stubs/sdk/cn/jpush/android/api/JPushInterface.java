// Stand-in for the JPush SDK (not served): accepts the setup calls the app makes; no push service.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debug;

    public static void init(Context context) {
        if (debug) Log.d("JPush", "init " + context.getPackageName());
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** The real SDK asks for its runtime permissions here; the stand-in needs none. */
    public static void requestPermission(Context context) {
    }
}
