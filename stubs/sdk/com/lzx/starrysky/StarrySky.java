// Stand-in for the StarrySky player (not served): the entry point to the one player.
package com.lzx.starrysky;

import android.app.Application;

import com.lzx.starrysky.control.PlayerControl;

public class StarrySky {
    private static Application application;
    private static PlayerControl control;

    public static void init(Application app) {
        application = app;
    }

    public static synchronized PlayerControl with() {
        if (control == null) control = new PlayerControl(application);
        return control;
    }
}
