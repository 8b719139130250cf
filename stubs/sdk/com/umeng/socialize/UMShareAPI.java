// Stand-in for the Umeng share SDK (not served): checks whether the platform's app is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    /** True when the app behind the platform (WeChat for both WeChat platforms) is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        Context c = activity != null ? activity : context;
        try {
            c.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The real SDK hands share results back here; the stand-in shares nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
