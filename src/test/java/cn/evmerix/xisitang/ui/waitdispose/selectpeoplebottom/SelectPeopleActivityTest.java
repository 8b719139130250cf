/*
 * Tests the people picker under Robolectric in two roles: choosing a colleague for an H5 page that
 * opened it with "employee", and choosing a customer for the customer form. Each case first
 * records the intent that starts the picker, then page() builds a new picker from it and shows one
 * tab. The tests read names from the SelectContactView, tap a row and pass the finished picker's
 * result back, through host.deliver for the page or through receiveResult for the form.
 */
package cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.ui.select.H5Host;
import cn.evmerix.xisitang.reuse.ui.select.Rows;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import cn.evmerix.xisitang.ui.customer.AddCustomerActivity;
import cn.evmerix.xisitang.view.selectPeopleView.PersonBean;
import cn.evmerix.xisitang.view.selectPeopleView.SelectContactView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The people picker: colleagues for an H5 page ("employee") by name, by institution and recent; customers for the customer form. */
@RunWith(RobolectricTestRunner.class)
public class SelectPeopleActivityTest {
    private H5Host host;
    private ShadowActivity.IntentForResult started;
    private SelectPeopleActivity picker;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        // Clears the default SharedPreferences so nothing earlier tests saved there carries over,
        // as the second test needs when it expects exactly one recent colleague.
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
    }

    private View page(int tab) {
        // Every call builds a new picker from started.intent and stores it in picker, from which
        // the tests then read the result.
        picker = Robolectric.buildActivity(SelectPeopleActivity.class, started.intent).setup().get();
        ((ViewPager) picker.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        AppTest.waitUntil(() -> true);
        // Assumes the activity's fragments are listed in tab order, so index tab is that tab's
        // page.
        return picker.getSupportFragmentManager().getFragments().get(tab).requireView();
    }

    private static ListView people(View page) {
        ListView list = page.findViewById(R.id.selectContactView).findViewById(R.id.list_View);
        // Waits until the list holds at least one person before returning it.
        AppTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static List<String> names(View page) {
        people(page);
        List<String> out = new ArrayList<>();
        // Names come from the view's entities in their given order, which the assertions compare
        // exactly.
        for (PersonBean p : ((SelectContactView) page.findViewById(R.id.selectContactView)).getEntities()) out.add(p.getName());
        return out;
    }

    /** Taps a person's row. */
    private static void tap(ListView list, int i) {
        // The adapter makes a fresh row view here rather than one taken from the screen, so
        // clicking its item view works only through listeners the adapter sets when it makes the
        // view.
        list.getAdapter().getView(i, null, list).findViewById(R.id.item).performClick();
    }

    private void pickEmployee() {
        host = new H5Host();
        started = host.openDialog("employee");
        assertEquals(SelectPeopleActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void aColleagueFoundByNameGoesToThePage() throws Exception {
        pickEmployee();
        View search = page(0);
        assertEquals(Arrays.asList("陈老师", "李老师", "张老师"), names(search));
        EditText box = search.findViewById(R.id.tv_search);
        box.setText("李");
        // The query 李 is sent with IME_ACTION_SEND, after which exactly one person must remain.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTest.waitUntil(() -> people(search).getAdapter().getCount() == 1);
        tap(people(search), 0);
        // Tapping a person finishes the picker at once, with no confirm step.
        assertTrue(picker.isFinishing());
        JSONObject result = host.deliver(started, picker);
        assertEquals(2, result.getInt("id"));
        assertEquals(3, result.getInt("orgId"));
        assertEquals("李老师", result.getString("name"));
    }

    @Test
    public void aColleagueOfAnInstitutionAndThenARecentOne() throws Exception {
        pickEmployee();
        View byOrg = page(1);
        RecyclerView tree = byOrg.findViewById(R.id.rcContent);
        AppTest.waitUntil(() -> tree.getAdapter() != null);
        // Clicking cl_item on row 2 of the institution tree loads that institution's people into
        // the list.
        Rows.row(tree, 2).findViewById(R.id.cl_item).performClick();
        assertEquals(Arrays.asList("李娜"), names(byOrg));
        tap(people(byOrg), 0);
        assertEquals(2, host.deliver(started, picker).getInt("id"));

        // Next time she is among the recent ones.
        started = host.openDialog("employee");
        // page(2) builds a new picker on the new request and shows the recent tab, which must hold
        // exactly one person.
        RecyclerView recent = page(2).findViewById(R.id.rcContent);
        AppTest.waitUntil(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1);
        Rows.row(recent, 0).performClick();
        JSONObject result = host.deliver(started, picker);
        assertEquals(2, result.getInt("id"));
        assertEquals("李娜", result.getString("name"));
    }

    @Test
    public void aCustomerForTheCustomerForm() {
        AddCustomerActivity form = Robolectric.buildActivity(AddCustomerActivity.class, new Intent()).setup().get();
        ItemTextLRView student = form.getItemViewMouthStudent();
        student.performClick();
        // The form's click starts the picker for result, and the picker is built from that request
        // intent.
        started = shadowOf(form).getNextStartedActivityForResult();
        View search = page(0);
        assertEquals(Arrays.asList("陈思雨", "刘小明", "孙悦", "赵子涵"), names(search));
        tap(people(search), 0);
        // The picker's result code and intent are handed back to the form as Android would do on
        // return.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("陈思雨", student.getRightContent());
        // The row keeps the chosen customer's name as its right text and the id 2 as its tag.
        assertEquals(2, student.getTag());

        // 清空 returns no one.
        student.performClick();
        started = shadowOf(form).getNextStartedActivityForResult();
        page(0);
        // 清空 must still finish with RESULT_OK, but with an intent that holds no extras.
        picker.findViewById(R.id.tvRefuse).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().getExtras() == null);
    }
}
