// Stand-in for GSYVideoPlayer (not served): keeps the chosen display type.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static int showType;

    /** Called as setShowType(type, _, _); only the type is kept. */
    public static void setShowType(int type, boolean unused, int unused2) {
        showType = type;
    }
}
