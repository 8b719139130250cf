/*
 * Tests the screens that the add-customer form starts for a result: the course picker, the parent
 * editor and the teacher picker. The test plays the system's part. A click on the form must start
 * a screen for result; opened builds that screen from the recorded request and drives it; returned
 * checks that it finished with RESULT_OK and feeds its result back into the form. Choices that
 * need no screen of their own are made through the Screens helpers (answer, pick, row, clickText).
 * The form is built in setUp, and every test reads its rows afterwards to see what the result
 * changed.
 */
package cn.evmerix.xisitang.ui.customer;

import static cn.evmerix.xisitang.ui.customer.Screens.*;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The add-customer screen's own pickers: courses, a parent (add, edit, delete) and referring teachers. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * The form under test; every picker result is delivered back to it.
     */
    private AddCustomerActivity customer;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        // Started without extras, so the form is for a new customer.
        customer = Robolectric.buildActivity(AddCustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCustomerActivity.class)).setup().get();
        AppTest.waitUntil(() -> true);
    }

    /** The screen that the click on the customer form starts for a result, and the request. */
    private <T extends Activity> T opened(View opener, Class<T> screen) {
        opener.performClick();
        // Only the newest start-for-result is read, so each call must follow a click that starts
        // exactly one screen.
        Intent request = shadowOf(customer).getNextStartedActivityForResult().intent;
        T a = Robolectric.buildActivity(screen, request).setup().get();
        AppTest.waitUntil(() -> true);
        return a;
    }

    /** Hands the screen's result back to the customer form, as the system would. */
    private void returned(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen's own starting intent is passed as the request, so the form takes the result
        // as the answer to the request it made.
        shadowOf(customer).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        AppTest.waitUntil(() -> true);
    }

    /**
     * The return type is inferred from the caller, so an id whose view is not an ItemTextLRView
     * fails with a ClassCastException there.
     */
    private static ItemTextLRView item(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void coursesArePickedAcrossSearchesAndReturned() {
        // The form already holds one course: the picker opens with it checked.
        answer(customer, customer.findViewById(R.id.tvCheckCourse), SelectCourseActivity.class,
                new Intent().putExtra("selectCourseBeans", "[{\"id\":1,\"name\":\"小学数学思维\"}]"));
        SelectCourseActivity pick = opened(customer.findViewById(R.id.tvCheckCourse), SelectCourseActivity.class);
        ListView list = pick.findViewById(R.id.lvCourse);
        // Unfiltered, the picker lists two courses, and the one the form already holds is checked
        // at the top.
        AppTest.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(list.isItemChecked(0));
        EditText search = pick.findViewById(R.id.edSearch);
        search.setText("英语");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search narrows the list to the single course whose name matches.
        AppTest.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("初中英语提高", list.getAdapter().getItem(0));
        // Clicking the only row checks the searched course while the earlier choice stays held.
        list.performItemClick(null, 0, 0);
        pick.findViewById(R.id.tvHeadRight).performClick();
        returned(pick);
        ViewGroup courses = customer.findViewById(R.id.liCourse);
        // Two rows: the course held before the search and the one picked through it, so a choice
        // survives a filter that hides it.
        assertEquals(2, courses.getChildCount());
    }

    @Test
    public void aParentIsAddedEditedAndDeleted() {
        ViewGroup family = customer.findViewById(R.id.liFamily);
        AddEditFamilyActivity add = opened(customer.findViewById(R.id.tvAddFamily), AddEditFamilyActivity.class);
        // A new parent has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.tvDelete).getVisibility());
        item(add, R.id.itemName).getRightEditText().setText("周强");
        pick(item(add, R.id.itemRelationship), "爸爸");
        item(add, R.id.itemPhone).getRightEditText().setText("13922223333");
        item(add, R.id.itemWeChat).getRightEditText().setText("zq_wx");
        add.findViewById(R.id.tvHeadRight).performClick();
        returned(add);
        // Two rows: the first parent row that the form always has, plus the one just added.
        assertEquals(2, family.getChildCount());

        // The added parent is the second row; clicking it opens the editor filled from that row.
        AddEditFamilyActivity edit = opened(family.getChildAt(1), AddEditFamilyActivity.class);
        assertEquals("周强", item(edit, R.id.itemName).getRightContent());
        assertEquals("zq_wx", item(edit, R.id.itemWeChat).getRightContent());
        item(edit, R.id.itemName).getRightEditText().setText("周大强");
        // Back with an unsaved change brings up the confirmation dialog; the test leaves it open
        // and saves instead.
        edit.onBackPressed();
        AppTest.waitUntil(() -> true);
        assertEquals("退出后将不保存本次修改内容？", ((TextView) AppTest.dialogView(edit, R.id.content)).getText().toString());
        edit.findViewById(R.id.tvHeadRight).performClick();
        returned(edit);
        // The row's tag is turned to JSON with Gson so the stored bean can be read field by field.
        JsonObject bean = JsonParser.parseString(new com.google.gson.Gson().toJson(family.getChildAt(1).getTag())).getAsJsonObject();
        assertEquals("周大强", bean.get("name").getAsString());
        // The relation picked when the parent was added is kept through the edit.
        assertEquals(1, bean.get("relationId").getAsInt());

        // Another relation picked and left unsaved: back asks before dropping it.
        AddEditFamilyActivity relation = opened(family.getChildAt(1), AddEditFamilyActivity.class);
        pick(item(relation, R.id.itemRelationship), "妈妈");
        relation.onBackPressed();
        AppTest.waitUntil(() -> true);
        // The dialog holds the exit, so the screen does not finish until it is answered.
        assertFalse(relation.isFinishing());
        assertEquals("退出后将不保存本次修改内容？", ((TextView) AppTest.dialogView(relation, R.id.content)).getText().toString());

        AddEditFamilyActivity delete = opened(family.getChildAt(1), AddEditFamilyActivity.class);
        delete.findViewById(R.id.tvDelete).performClick();
        // The confirm dialog's button is found by its text and clicked.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        returned(delete);
        // Only the first parent row is left.
        assertEquals(1, family.getChildCount());
    }

    @Test
    public void aParentNeedsARelationAndAFullMobile() {
        AddEditFamilyActivity add = opened(customer.findViewById(R.id.tvAddFamily), AddEditFamilyActivity.class);
        TextView save = add.findViewById(R.id.tvHeadRight);
        item(add, R.id.itemPhone).getRightEditText().setText("13922223333");
        assertFalse(save.isEnabled());
        // performClick runs the click listener even on a disabled view, so the check for a missing
        // relation still shows its toast.
        save.performClick();
        assertEquals("请选择关系", AppTest.latestToast());
        pick(item(add, R.id.itemRelationship), "妈妈");
        // Seven digits enable the button but are refused as an incomplete mobile number.
        item(add, R.id.itemPhone).getRightEditText().setText("1392222");
        assertTrue(save.isEnabled());
        save.performClick();
        assertEquals("手机号不规范", AppTest.latestToast());
        assertFalse(add.isFinishing());

        // The first parent stands for the form's own mobile and relation: it cannot be deleted.
        row(customer, "家长手机号码").getRightEditText().setText("13911112222");
        AddEditFamilyActivity first = opened(((ViewGroup) customer.findViewById(R.id.liFamily)).getChildAt(0), AddEditFamilyActivity.class);
        // The first parent row shows the mobile typed on the form, not one of its own.
        assertEquals("13911112222", item(first, R.id.itemPhone).getRightContent());
        assertEquals(View.GONE, first.findViewById(R.id.tvDelete).getVisibility());
    }

    @Test
    public void referringTeachersAreTheStudentsTeachers() {
        // Source and type are picked first because the student and teacher rows used next depend
        // on them.
        pick(row(customer, "客户来源"), "口碑");
        pick(row(customer, "口碑类型"), "学生");
        // The student choice arrives as a result with orgId 2 and id 1, without opening the
        // selection screen.
        answer(customer, row(customer, "学生"), cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom.SelectPeopleActivity.class,
                new Intent().putExtra("orgId", 2).putExtra("id", 1).putExtra("name", "刘小明"));
        SelectTeacherActivity teachers = opened(row(customer, "老师"), SelectTeacherActivity.class);
        RecyclerView list = teachers.findViewById(R.id.swipeRefreshLayout).findViewById(R.id.recycleView);
        // The teacher list for that student holds two entries.
        AppTest.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        TextView confirm = teachers.findViewById(R.id.tvHeadRight);
        // Confirm stays disabled until a teacher is selected.
        assertFalse(confirm.isEnabled());
        list.getChildAt(1).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The result carries the picked teachers as a JSON array in the teacherBeans extra;
        // exactly one was picked.
        JsonArray picked = JsonParser.parseString(shadowOf(teachers).getResultIntent().getStringExtra("teacherBeans")).getAsJsonArray();
        assertEquals(1, picked.size());
        returned(teachers);
        // The form's teacher row shows the name of the picked teacher.
        assertEquals("陈静", row(customer, "老师").getRightContent());
    }
}
