package cn.lorrabex.base;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

/** Start-up of the base library: the utilities' application and their logging. */
public class SimpleComponentInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Application application) {
        Utils.init(application);
        LogUtils.getConfig().setLogSwitch(debugMode);
    }
}
