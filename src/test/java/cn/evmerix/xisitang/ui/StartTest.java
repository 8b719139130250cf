/*
 * Tests how SplashActivity routes the user. It starts TedPermissionActivity first; once that
 * activity has run with the permissions granted and the main looper has moved on 600 ms, splash
 * starts MainActivity when a token is saved and LoginActivity when not.
 */
package cn.evmerix.xisitang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.dralero.figo.FigoTokenManage;
import com.gun0912.tedpermission.TedPermissionActivity;
import cn.evmerix.xisitang.ui.account.LoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: permissions asked, then the main screen when logged in, else the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void grantPermissions() {
        // All five permissions are granted in advance, so the permission activity has none left to
        // ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private Intent startedBySplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent ask = shadowOf(splash).getNextStartedActivity();
        // Reading the started activity here consumes it, so the next read finds only what splash
        // starts after the permissions.
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(TedPermissionActivity.class, ask).setup();
        // Advancing the clock 600 ms runs posts delayed by up to that long; the routing start
        // appears only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedOutOpensTheLoginScreen() {
        FigoTokenManage.INSTANCE.logout();
        assertEquals(LoginActivity.class.getName(), startedBySplash().getComponent().getClassName());
    }

    @Test
    public void loggedInOpensTheMainScreen() {
        // setToken alone makes the app count as logged in.
        FigoTokenManage.INSTANCE.setToken("saved-token");
        assertEquals(MainActivity.class.getName(), startedBySplash().getComponent().getClassName());
        // FigoTokenManage is a shared singleton, so the token is removed so that later tests do
        // not start logged in.
        FigoTokenManage.INSTANCE.logout();
    }
}
