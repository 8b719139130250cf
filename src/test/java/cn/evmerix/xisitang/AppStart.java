/*
 * Runs the app from its launcher through login to each main tab, drawing every screen into a PNG.
 * It seeds the server, grants the runtime permissions up front, then follows each screen by taking
 * its next started intent and building that activity by hand, since Robolectric records activity
 * starts without performing them. save numbers the files with the shot counter, so they sort in
 * the order they were taken.
 */
package cn.evmerix.xisitang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.gun0912.tedpermission.TedPermissionActivity;

import java.io.File;
import java.io.FileOutputStream;

import cn.evmerix.xisitang.ui.MainActivity;
import cn.evmerix.xisitang.ui.SplashActivity;
import cn.evmerix.xisitang.ui.account.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (the README's start command, not part of the test run): the API
 * stand-in, the launcher activity, the login with a seeded account, the main screen and its tabs,
 * each screen saved as a PNG in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File dir = new File("target/screens");
    private int shot;

    /**
     * Idles the main looper once before drawing so posted layout and callbacks land in the
     * picture; the decor view must already have a nonzero size or createBitmap throws.
     */
    private void save(Activity activity, String name) throws Exception {
        AppTest.waitUntil(() -> true);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // shot is incremented before formatting, so the first file is 01-splash.png and the second
        // 02-agreement.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static Intent next(Activity activity) {
        // Takes the intent off the activity's record of started activities, so two calls return
        // different intents, or null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        AppTest.server();
        // Granted before SplashActivity starts, so the permission screen it opens finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "splash");
        // The splash's first started intent is the permission activity; the wait below uses peek
        // rather than next so the splash's following intent stays queued for the login step.
        Robolectric.buildActivity(TedPermissionActivity.class, next(splash)).setup();
        AppTest.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(splash)).setup().get();
        save(login, "agreement");
        // A view of a dialog fragment on the login screen is tapped before the fields are filled;
        // the screen saved just before shows that dialog.
        AppTest.dialogView(login, R.id.but_delete).performClick();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(System.getProperty("app.mobile", "13800000001"));
        ((EditText) login.findViewById(R.id.edit_pass_word)).setText(System.getProperty("app.password", "123456"));
        save(login, "login");
        login.findViewById(R.id.btn_login).performClick();
        // Login goes over the network off the main thread, so the test polls until the activity
        // finishes before taking the intent it started.
        AppTest.waitUntil(login::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
        // tabs and buttons are parallel arrays: entry i of tabs names the file saved after button
        // i is clicked.
        String[] tabs = {"todo", "customers", "resources", "rankings", "workstation"};
        int[] buttons = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4, R.id.main_tab5};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(buttons[i]).performClick();
            save(main, "main-" + tabs[i]);
        }
    }
}
