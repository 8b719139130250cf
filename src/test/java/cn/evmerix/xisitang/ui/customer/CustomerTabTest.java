/*
 * Drives the customer tab of the main screen under Robolectric with a logged-in user and checks it
 * only through views, intents, web views and events. setUp opens the main activity, selects the
 * second bottom tab and looks up the customer fragment by its tag, so every test starts from that
 * fragment. The page helper then finds one of the tab's web pages by the end of its loaded URL.
 * The tests cover the search keyword reaching a web search page, the tab titles following counts a
 * page posts, EventBus refresh events reloading both pages (also after the activity is recreated),
 * and the add button starting the new-customer form.
 */
package cn.evmerix.xisitang.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.MainActivity;
import cn.evmerix.xisitang.web.WebFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customer tab: search, its counts and reloads. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTabTest {
    /**
     * Kept beside the activity so a test can recreate it, as on a rotation, and read the new
     * instance.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity main;
    private Fragment tab;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The fragment is looked up only after its tab is clicked and pending work has run, so the
        // lookup by tag finds it.
        main.findViewById(R.id.main_tab2).performClick();
        AppTest.waitUntil(() -> true);
        tab = main.getSupportFragmentManager().findFragmentByTag("tab_customer");
    }

    @Test
    public void theKeywordReachesTheSearchPage() {
        tab.requireView().findViewById(R.id.headBackButton).performClick();
        // The search screen is built from the intent the tab started, so it gets exactly the
        // extras the tab sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        AppTest.waitUntil(() -> true);
        EditText box = search.findViewById(R.id.ed_search);
        assertEquals("输入客户名称", box.getHint().toString());
        Fragment page = search.getSupportFragmentManager().findFragmentByTag("SearchActivity");
        assertEquals("http://127.0.0.1:18080/h5/searchResult", AppTest.loadedUrl(page));
        // The keyword has spaces around it; the check below expects it trimmed in what reaches the
        // page.
        box.setText(" 刘小明 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebView web = page.requireView().findViewById(R.id.webView_fragment);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The JavaScript itself is the failure message, so a failing run shows what the page was
        // sent.
        assertTrue(js, js.contains("\"type\":\"customer\"") && js.contains("\"keyword\":\"刘小明\""));
    }

    /**
     * Scans the tab's child fragments and returns the first WebFragment that has a view and whose
     * loaded URL ends with the path; fragments without a view are skipped, and no match fails the
     * test with the path named.
     */
    private Fragment page(String path) {
        for (Fragment f : tab.getChildFragmentManager().getFragments())
            if (f instanceof WebFragment && f.getView() != null && AppTest.loadedUrl(f).endsWith(path)) return f;
        throw new AssertionError("no page " + path);
    }

    @Test
    public void theTabsCountTheCustomersAndReloadOnChanges() {
        com.google.android.material.tabs.TabLayout tabs = tab.requireView().findViewById(R.id.tab_layout);
        // The first counts come from the stub data: two customers and one in the pool.
        AppTest.waitUntil(() -> "客户(2)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("公海(1)", String.valueOf(tabs.getTabAt(1).getText()));
        Fragment customers = page("/h5/customer"), pool = page("/h5/highSea");
        // A count above 9999 is capped in the title: 12000 shows as "9999+", while 5 shows as it
        // is.
        Screens.post(customers, "{\"method\":\"customerCount\",\"data\":{\"customerCount\":12000,\"publishCustomerCount\":5}}");
        assertEquals("客户(9999+)", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("公海(5)", String.valueOf(tabs.getTabAt(1).getText()));

        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        bus.post(new cn.evmerix.xisitang.event.RefreshCustomerEvent());
        bus.post(new cn.evmerix.xisitang.event.RefreshHighSeasCustomerEvent());
        bus.post(new cn.evmerix.xisitang.event.RefreshCustomEvent());
        // Each page must reload exactly twice from the three events, so an event that reaches the
        // wrong page, or none, changes a count.
        assertEquals(2, shadowOf(Screens.webView(customers)).getReloadInvocations());
        assertEquals(2, shadowOf(Screens.webView(pool)).getReloadInvocations());

        // Recreated, as on a rotation: the restored pages still reload.
        main = controller.recreate().get();
        // Switching away and back puts the customer tab on screen again in the recreated activity
        // before its fragment is looked up.
        main.findViewById(R.id.main_tab1).performClick();
        main.findViewById(R.id.main_tab2).performClick();
        AppTest.waitUntil(() -> true);
        tab = main.getSupportFragmentManager().findFragmentByTag("tab_customer");
        customers = page("/h5/customer");
        pool = page("/h5/highSea");
        // The counts below start from the recreated pages' own web views, so this single shared
        // event must give each page one reload.
        bus.post(new cn.evmerix.xisitang.event.RefreshCustomEvent());
        assertEquals(1, shadowOf(Screens.webView(customers)).getReloadInvocations());
        assertEquals(1, shadowOf(Screens.webView(pool)).getReloadInvocations());
    }

    @Test
    public void theAddButtonOpensANewCustomerForm() {
        tab.requireView().findViewById(R.id.iv_add_customer).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), intent.getComponent().getClassName());
        // The new-customer form is started without a student id, so the default -1 comes back.
        assertEquals(-1, intent.getIntExtra("studentId", -1));
    }
}
