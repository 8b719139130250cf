/*
 * Robolectric tests for the institution picker that H5Host opens for the "org" request: its tree
 * tab, its recent-institutions tab and its clear button. Each test logs in and wipes the saved
 * history. Then open(tab) builds the activity from the captured intent, switches the ViewPager to
 * the tab and waits for that page's RecyclerView to have rows. Picking a row finishes the
 * activity, and host.deliver turns that result into JSON. Each pick is also saved to the history
 * that the recent tab lists. The fields started and picker are replaced on every open call, so
 * deliver always works on the picker opened last.
 */
package cn.evmerix.xisitang.reuse.ui.select.selectinstitutionbottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.evmerix.reuse.R;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.reuse.ui.select.H5Host;
import cn.evmerix.xisitang.reuse.ui.select.Rows;
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.Node;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The institution picker an H5 page opens ("org"): the tree of the school's orgs and the recent ones. */
@RunWith(RobolectricTestRunner.class)
public class SelectInstitutionsActivityTest {
    private H5Host host;
    private ShadowActivity.IntentForResult started;
    private SelectInstitutionsActivity picker;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        // Without removing the HISTORYDATA preference, counts on the recent tab such as 1 or 20
        // would include institutions saved by earlier tests.
        com.blankj.utilcode.util.SPUtils.getInstance().remove(SelectInstitutionHistoryFragment.HISTORYDATA);
        host = new H5Host();
    }

    /**
     * Tab 0 is the tree and tab 1 the recent list, as the tests use them.
     */
    private RecyclerView open(int tab) {
        started = host.openDialog("org");
        // Fails early if the request opened some other screen, before an activity is built from
        // the intent.
        assertEquals(SelectInstitutionsActivity.class.getName(), started.intent.getComponent().getClassName());
        picker = Robolectric.buildActivity(SelectInstitutionsActivity.class, started.intent).setup().get();
        ((ViewPager) picker.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        // Waiting on a condition that is already true only lets queued work run before the page's
        // view is read.
        AppTest.waitUntil(() -> true);
        // This assumes the fragment manager lists the pages in tab order; requireView throws if
        // the page's view has not been created yet.
        RecyclerView list = picker.getSupportFragmentManager().getFragments().get(tab).requireView().findViewById(R.id.recycle_view);
        // Waiting for at least one row means callers never get an empty list, and indexes such as
        // row 1 exist.
        AppTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static String name(RecyclerView list, int i) {
        return ((TextView) Rows.row(list, i).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void anInstitutionOfTheTreeGoesToThePage() throws Exception {
        RecyclerView tree = open(0);
        // In the tree, row 0 is the school and row 1 its first campus.
        assertEquals("示例坊东校区", name(tree, 1));
        // Picking from the tree takes a click on the row's cl_item, not on the whole row.
        Rows.row(tree, 1).findViewById(R.id.cl_item).performClick();
        assertTrue(picker.isFinishing());
        JSONObject result = host.deliver(started, picker);
        // The id comes back as the string "2", so it is read with getString.
        assertEquals("2", result.getString("id"));
        assertEquals("示例坊东校区", result.getString("name"));

        // It is now the first of the recent ones, and picked from there just the same.
        RecyclerView recent = open(1);
        // Exactly one entry, because setUp cleared the history and only the pick above was saved.
        assertEquals(1, recent.getAdapter().getItemCount());
        assertEquals("示例坊东校区", name(recent, 0));
        Rows.row(recent, 0).performClick();
        // started and picker now belong to the second picker opened by open(1), so this reads the
        // pick made from the recent list.
        assertEquals("2", host.deliver(started, picker).getString("id"));
    }

    @Test
    public void theTreeOpensOneLevelAndFolds() {
        RecyclerView tree = open(0);
        // The school is open at first, its campuses one level in.
        assertEquals(3, tree.getAdapter().getItemCount());
        assertEquals("示例坊学校", name(tree, 0));
        // A deeper level is drawn with more left padding than its parent row.
        assertTrue(Rows.row(tree, 1).getPaddingLeft() > Rows.row(tree, 0).getPaddingLeft());
        // A campus row hides its arrow, since it has nothing below it to open.
        assertEquals(android.view.View.INVISIBLE, Rows.row(tree, 1).findViewById(R.id.iv_arrow).getVisibility());
        // Folding the school hides its two campuses (3 rows to 1), and a second tap on the arrow
        // shows them again.
        Rows.row(tree, 0).findViewById(R.id.iv_arrow).performClick();
        assertEquals(1, tree.getAdapter().getItemCount());
        Rows.row(tree, 0).findViewById(R.id.iv_arrow).performClick();
        assertEquals(3, tree.getAdapter().getItemCount());
    }

    @Test
    public void theRecentOnesKeepTwentyNewestFirstAndClearing() throws Exception {
        // Saves ids 101 to 121, named 机构1 to 机构21, in that order, so 机构21 is the newest and the
        // list is one over the twenty it keeps.
        for (int i = 1; i <= 21; i++) SelectInstitutionHistoryFragment.Companion.saveInstitution(new Node<>(String.valueOf(100 + i), "1", "机构" + i));
        // Saving id 110 again moves 机构10 to the front. The list reads 10, then 21 down to 11, then
        // 9 down to 2, which is 20 rows. If the entry were kept twice, the last row would be 机构3
        // instead of 机构2.
        SelectInstitutionHistoryFragment.Companion.saveInstitution(new Node<>("110", "1", "机构10"));
        RecyclerView recent = open(1);
        assertEquals(20, recent.getAdapter().getItemCount());
        assertEquals("机构10", name(recent, 0));
        assertEquals("机构21", name(recent, 1));
        assertEquals("机构2", name(recent, 19));

        // 清空 returns no institution.
        picker.findViewById(R.id.tvRefuse).performClick();
        // The result is an empty JSON object, with no keys, rather than no result at all.
        assertEquals(0, host.deliver(started, picker).length());
    }
}
