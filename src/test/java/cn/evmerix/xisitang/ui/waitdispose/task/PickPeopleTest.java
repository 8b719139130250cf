/*
 * Robolectric tests of the two-step people picker: SelectInstitutionsSingleActivity lists
 * institutions and, on a choice, starts SelectInstitutionsPeopleActivity with orgId and mode, and
 * the chosen people come back as JSON under bean. Robolectric does not run started activities, so
 * each test builds the next screen from the intent the previous one started. Results are handed
 * back by hand with receiveResult, from the people screen to the institution list to the original
 * screen. The mode decides whether one click returns at once or a header button confirms several.
 * When started for an order, the institution list opens AddOrderActivity instead.
 */
package cn.evmerix.xisitang.ui.waitdispose.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.workstation.order.AddOrderActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Choosing people for a task (an institution, then people in it) and an institution for an order. */
@RunWith(RobolectricTestRunner.class)
public class PickPeopleTest {
    @Before
    public void setUp() {
        // The row labelled 我自己 stands for this account, whose realName the single-choice test
        // finds to be 张伟.
        AppTest.logIn("13800000001");
    }

    /** Clicks the row (a view with id click) whose text view (id name) shows the text. */
    private static void clickRow(ViewGroup list, int name, int click, String text) {
        // Waits for the first rows, then searches only the children attached to the list, so a row
        // that is not laid out is not found.
        AppTest.waitUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(name);
            // The text must match exactly; rows without the name view are skipped.
            if (t != null && text.equals(t.getText().toString())) {
                // The click goes to the inner view with id click inside the matching row, not to
                // the row itself.
                row.findViewById(click).performClick();
                AppTest.waitUntil(() -> true);
                return;
            }
        }
        // Reached only when no attached row matched.
        throw new AssertionError("no row " + text);
    }

    private static void clickPerson(Activity people, String name) {
        // In people rows, the name is tv_lv_item_name and the clickable part is item.
        clickRow(people.findViewById(R.id.list_View), R.id.tv_lv_item_name, R.id.item, name);
    }

    private static Intent chooseInstitution(SelectInstitutionsSingleActivity single, String org) {
        clickRow(single.findViewById(R.id.rcContent), R.id.tv_name, R.id.cl_item, org);
        // Returns the intent the institution list started after the click, or null if it started
        // none.
        return shadowOf(single).getNextStartedActivity();
    }

    @Test
    public void copiersArePickedInAnInstitutionAndReachTheTask() {
        AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class).setup().get();
        add.findViewById(R.id.itemCopier).performClick();
        // The copier row starts the institution list for a result, and the intent is kept so it
        // can be answered later.
        Intent toSingle = shadowOf(add).getNextStartedActivityForResult().intent;
        SelectInstitutionsSingleActivity single = Robolectric.buildActivity(SelectInstitutionsSingleActivity.class, toSingle).setup().get();
        assertEquals("选择抄送人", TaskDetailTest.text(single, R.id.tvHeadTitle));
        Intent toPeople = chooseInstitution(single, "示例坊东校区");
        // The east campus has id 2 in the stub data, and the copier row asks for several people.
        assertEquals(2, toPeople.getIntExtra("orgId", 0));
        assertEquals(SelectInstitutionsPeopleActivity.MULTI_SELECT, toPeople.getIntExtra("mode", 0));

        SelectInstitutionsPeopleActivity people = Robolectric.buildActivity(SelectInstitutionsPeopleActivity.class, toPeople).setup().get();
        assertEquals("示例坊东校区", TaskDetailTest.text(people, R.id.tvHeadTitle));
        // In multi mode each click toggles a person, and nothing returns until the header button
        // is pressed.
        clickPerson(people, "我自己");
        clickPerson(people, "陈静");
        people.findViewById(R.id.tvHeadRight).performClick();
        assertTrue(people.isFinishing());

        // Results pass back by hand: the people screen's result goes to the institution list,
        // which then finishes with its own result for AddTaskActivity.
        shadowOf(single).receiveResult(toPeople, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        assertTrue(single.isFinishing());
        shadowOf(add).receiveResult(toSingle, Activity.RESULT_OK, shadowOf(single).getResultIntent());
        // The row shows the display names as listed, 我自己 included.
        assertEquals("我自己、陈静", AddTaskTest.right(add, R.id.itemCopier));
    }

    @Test
    public void oneChoiceReturnsAtOnceSeveralNeedOneAndTheSearchLooksInEveryInstitution() {
        // SELECT mode, with person 4 already chosen through chooseList.
        Intent one = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectInstitutionsPeopleActivity.class)
                .putExtra("orgName", "示例坊东校区").putExtra("orgId", 2).putExtra("mode", SelectInstitutionsPeopleActivity.SELECT)
                .putExtra("chooseList", new int[]{4});
        SelectInstitutionsPeopleActivity people = Robolectric.buildActivity(SelectInstitutionsPeopleActivity.class, one).setup().get();
        // Single choice needs no confirm button.
        assertEquals(View.GONE, people.findViewById(R.id.tvHeadRight).getVisibility());
        clickPerson(people, "我自己");
        assertTrue(people.isFinishing());
        // One click returns at once, and the 我自己 row carries realName 张伟.
        assertTrue(shadowOf(people).getResultIntent().getStringExtra("bean").contains("\"realName\":\"张伟\""));

        // The same institution in multi mode with an empty chooseList, so nothing is preselected.
        SelectInstitutionsPeopleActivity several = Robolectric.buildActivity(SelectInstitutionsPeopleActivity.class,
                new Intent(one).putExtra("mode", SelectInstitutionsPeopleActivity.MULTI_SELECT).putExtra("chooseList", new int[0])).setup().get();
        AppTest.waitUntil(() -> ((ViewGroup) several.findViewById(R.id.list_View)).getChildCount() > 0);
        // Confirming with nothing chosen only shows a toast and keeps the screen open.
        several.findViewById(R.id.tvHeadRight).performClick();
        assertFalse(several.isFinishing());
        assertEquals("请选择", AppTest.latestToast());

        EditText search = several.findViewById(R.id.tv_search);
        search.setText("李");
        // The search is triggered through the editor's send action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The match shows as 李老师 while the bean carries realName 李娜, so the row label and the
        // returned name come from different fields.
        clickPerson(several, "李老师");
        several.findViewById(R.id.tvHeadRight).performClick();
        assertTrue(shadowOf(several).getResultIntent().getStringExtra("bean").contains("\"realName\":\"李娜\""));
    }

    private static java.util.List<String> names(Intent toPeople) {
        // Builds a new screen on each call, so each read reflects what the store holds at that
        // moment.
        SelectInstitutionsPeopleActivity people = Robolectric.buildActivity(SelectInstitutionsPeopleActivity.class, toPeople).setup().get();
        AppTest.waitUntil(() -> ((ViewGroup) people.findViewById(R.id.list_View)).getChildCount() > 0);
        java.util.List<String> out = new java.util.ArrayList<>();
        // Names come from the data behind the contact view, not only from the rows laid out.
        for (cn.evmerix.xisitang.view.selectPeopleView.PersonBean p : ((cn.evmerix.xisitang.view.selectPeopleView.SelectContactView) people.findViewById(R.id.selectContactView)).getEntities()) out.add(p.getName());
        return out;
    }

    @Test
    public void rowsWithoutALetterComeFirstAndTheUserLeadsThem() {
        Intent toPeople = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectInstitutionsPeopleActivity.class)
                .putExtra("orgName", "示例坊东校区").putExtra("orgId", 2).putExtra("mode", SelectInstitutionsPeopleActivity.MULTI_SELECT);
        // An enabled employee in institution 2 whose name starts with a digit.
        apistub.ApiStub.start().store.insert("employees", com.google.gson.JsonParser.parseString(
                "{\"account\":\"t1\",\"realName\":\"1号老师\",\"nickName\":\"1号\",\"orgId\":2,\"isUserEnable\":true}").getAsJsonObject());
        // The current user comes first, then the digit-led name, ahead of 陈静.
        assertEquals(java.util.Arrays.asList("我自己", "1号老师", "陈静"), names(toPeople));

        // A colleague without a name is listed there too.
        apistub.ApiStub.start().store.insert("employees", com.google.gson.JsonParser.parseString(
                "{\"account\":\"t2\",\"realName\":\" \",\"nickName\":\" \",\"orgId\":2,\"isUserEnable\":true}").getAsJsonObject());
        // Four names means the colleague with a blank name is kept, not dropped.
        assertEquals(4, names(toPeople).size());
    }

    @Test
    public void anOrderStartsInTheChosenInstitution() {
        // Any FragmentActivity can launch the institution list for an order.
        FragmentActivity customer = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The shared static SELECT_TYPE is set to 114 before starting, matching the type passed to
        // startForAddOrder.
        SelectInstitutionsSingleActivity.Companion.setSELECT_TYPE(114);
        // The arguments are the title, student id 7 and the select type.
        SelectInstitutionsSingleActivity.Companion.startForAddOrder(customer, "选择报读机构(1/4)", 7, 114);
        SelectInstitutionsSingleActivity single = Robolectric.buildActivity(SelectInstitutionsSingleActivity.class,
                shadowOf(customer).getNextStartedActivity()).setup().get();
        // In this mode, choosing an institution starts AddOrderActivity instead of the people
        // screen.
        Intent order = chooseInstitution(single, "示例坊西校区");
        assertEquals(AddOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(3, order.getIntExtra("orgId", 0));
        assertEquals("示例坊西校区", order.getStringExtra("orgName"));
        // The student id given to startForAddOrder is passed through, and the list closes itself.
        assertEquals(7, order.getIntExtra("studentId", 0));
        assertTrue(single.isFinishing());
    }
}
