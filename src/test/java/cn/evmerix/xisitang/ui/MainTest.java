/*
 * Tests MainActivity after logIn: tab buttons show fragments looked up by tag, and three of them
 * hold a WebFragment that loads an H5 page. The workstation header opens a drawer with the
 * employee's details, two back presses leave, and logging out, or a token the server no longer
 * accepts, ends the session and opens LoginActivity. tab() clicks a tab button, then asserts that
 * the fragment with that tag is visible. webUrl() looks through that fragment's children for a
 * WebFragment whose view exists.
 */
package cn.evmerix.xisitang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import apistub.ApiStub;
import cn.dralero.figo.FigoTokenManage;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.account.LoginActivity;
import cn.evmerix.xisitang.web.WebFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: five tabs, the drawer with the employee, back twice to leave, log out. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitUntil(() -> true);
    }

    private Fragment tab(int button, String tag) {
        main.findViewById(button).performClick();
        AppTest.waitUntil(() -> true);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a failing check names the tab; a tag with no fragment
        // throws a NullPointerException instead.
        assertTrue(tag, page.isVisible());
        return page;
    }

    private static String webUrl(Fragment page) {
        // Only a WebFragment with a created view counts. webUrl returns null when there is none,
        // so the URL checks then fail instead of throwing.
        for (Fragment f : page.getChildFragmentManager().getFragments())
            if (f instanceof WebFragment && f.getView() != null) return AppTest.loadedUrl(f);
        return null;
    }

    @Test
    public void theFiveTabsShowTheirPages() {
        Fragment todo = main.getSupportFragmentManager().findFragmentByTag("tab_todo");
        assertTrue(todo.isVisible());
        assertEquals("http://127.0.0.1:18080/h5/todo", webUrl(todo));
        assertEquals("http://127.0.0.1:18080/h5/customer", webUrl(tab(R.id.main_tab2, "tab_customer")));
        // For the resources tab only the H5 base is checked, not the full path.
        assertTrue(webUrl(tab(R.id.main_tab3, "tab_resources")).startsWith("http://127.0.0.1:18080/h5/"));
        // The ranking and workstation tabs are only checked for visibility; the tag is spelled as
        // the activity uses it.
        tab(R.id.main_tab4, "tab_raninglist");
        tab(R.id.main_tab5, "tab_workstation");
        assertFalse(todo.isVisible());
    }

    @Test
    public void theWorkstationOpensTheDrawerWithTheEmployee() {
        Fragment workstation = tab(R.id.main_tab5, "tab_workstation");
        workstation.requireView().findViewById(R.id.ivHeadBack).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size; Bitmap.createBitmap throws if either side is 0,
        // so the window must already be laid out.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // The drawer slides in as frames are drawn.
        AppTest.waitUntil(() -> {
            decor.draw(canvas);
            return drawer.isDrawerVisible(main.findViewById(R.id.leftDrawer));
        });
        // These four fields show the employee that logIn set up, with 86 as the score shown in
        // tvFraction.
        assertEquals("张伟", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        assertEquals("示例坊东校区", ((TextView) main.findViewById(R.id.tvSchool)).getText().toString());
        assertEquals("校区主管", ((TextView) main.findViewById(R.id.tvQualifications)).getText().toString());
        assertEquals("86", ((TextView) main.findViewById(R.id.tvFraction)).getText().toString());
    }

    @Test
    public void backTwiceLeaves() {
        // The first press alone does not finish the activity; only the second one does.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutFromTheDrawer() {
        tab(R.id.main_tab5, "tab_workstation");
        main.findViewById(R.id.ll_logOut).performClick();
        AppTest.waitUntil(() -> true);
        // The logout confirmation is a dialog, and its but_delete button confirms it.
        View confirm = AppTest.dialogView(main, R.id.but_delete);
        confirm.performClick();
        // Logging out clears the login state as well as opening the login screen.
        assertFalse(FigoTokenManage.INSTANCE.isLoginSuccess());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anInvalidTokenLogsOut() {
        // ApiStub.reset drops the server state behind the session that logIn made, so the token
        // the app holds is refused.
        ApiStub.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No click is needed: the screen's own requests fail, and it finishes by itself.
        AppTest.waitUntil(main::isFinishing);
        assertFalse(FigoTokenManage.INSTANCE.isLoginSuccess());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
