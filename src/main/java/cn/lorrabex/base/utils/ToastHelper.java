/*
 * Both public methods go through show, which does nothing for a null context or a null or empty
 * message. It builds the toast on the application context, not the caller's.
 */
package cn.lorrabex.base.utils;

import android.content.Context;
import android.widget.Toast;

/** Short and long toasts; a missing context or text shows nothing. */
public class ToastHelper {

    public static void ShowToast(String msg, Context context) {
        show(msg, context, Toast.LENGTH_SHORT);
    }

    public static void ShowToastLong(String msg, Context context) {
        show(msg, context, Toast.LENGTH_LONG);
    }

    private static void show(String msg, Context context, int duration) {
        if (context != null && msg != null && !msg.isEmpty())
            Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
