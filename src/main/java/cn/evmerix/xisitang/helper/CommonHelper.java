/*
 * Static login helpers: isLogin checks the token manager and opens the login screen when not
 * logged in, returning false. LogOut clears the session, returns the user to login, finishes the
 * caller and broadcasts a LogoutEvent on the default EventBus.
 */
package cn.evmerix.xisitang.helper;

import android.app.Activity;
import android.content.Context;

import cn.dralero.figo.FigoTokenManage;
import cn.evmerix.xisitang.event.LogoutEvent;
import cn.evmerix.xisitang.ui.account.LoginActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

public class CommonHelper {

    public static boolean isLogin(Context context) {
        if (FigoTokenManage.INSTANCE.isLoginSuccess()) {
            return true;
        }
        LoginActivity.Companion.start(context);
        return false;
    }

    /**
     * The session is cleared before LoginActivity starts, and the event is posted last, after the
     * caller is finishing.
     */
    public static void LogOut(Activity activityContext) {
        FigoTokenManage.INSTANCE.logout();
        LoginActivity.Companion.start(activityContext);
        activityContext.finish();
        EventBus.getDefault().post(new LogoutEvent());
    }

    public static void downloadFile(String url, final String name, final Context context) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new File(url);
    }
}
