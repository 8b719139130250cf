package cn.evmerix.xisitang.reuse.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.Locale;

/** Small shared helpers: dp conversion, duration formatting, dialling and the app version. */
public class CommonUtil {

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Milliseconds as mm:ss, or HH:mm:ss from one hour up. */
    public static String formatTime(int ms) {
        return formatTimeSS(ms);
    }

    /** Milliseconds as mm:ss, or HH:mm:ss from one hour up; negative values count as 0. */
    public static String formatTimeSS(long ms) {
        long s = Math.max(ms, 0) / 1000;
        long h = s / 3600, m = s % 3600 / 60, sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%02d:%02d", m, sec);
    }

    /** Opens the dialler with the number filled in; the user places the call. */
    public static void dial(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The app's versionName, "" when it can't be read. */
    public static String getVersion(Context context) {
        if (context == null) return "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
