/*
 * Robolectric tests of TaskDetailActivity over the stub's seeded tasks 1 and 2, covering what the
 * rows and tabs show, the completion checkbox, comments, the copier list, and editing and deleting
 * from the header menu. Tests change seed data by adding properties to the stored object that task
 * returns, then open a new screen, which loads what the stub now serves. Results are checked both
 * on screen and in the stub's collections. The helpers open, text and task are reused by the
 * feedback and picker tests.
 */
package cn.evmerix.xisitang.ui.waitdispose.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.TimeZone;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A task's detail: what it shows, completing and reopening it, commenting, its copiers, editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {
    @Before
    public void setUp() {
        // Dates are formatted in the default zone, so expected strings such as 03月01号 08:30 hold
        // only while it is fixed.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // In the seed data this account created and accepts task 1 and executes task 2, as the
        // role labels and acceptor row show.
        AppTest.logIn("13800000001");
    }

    static TaskDetailActivity open(int taskId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("taskId", taskId);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        // The executor row fills in only after the detail has loaded, so that is what the wait
        // checks.
        AppTest.waitUntil(() -> text(detail, R.id.itemExecutor).length() > 0);
        return detail;
    }

    static String text(View parent, int row) {
        View v = parent.findViewById(row);
        // The id may name a text view itself, or a row that holds one as tvRight.
        return ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.tvRight))).getText().toString();
    }

    static String text(android.app.Activity a, int row) {
        // Searches from the decor view, so ids anywhere in the window are found.
        return text(a.getWindow().getDecorView(), row);
    }

    static JsonObject task(int id) {
        // Returns the object the stub store keeps; tests add properties to it to change what later
        // requests return.
        return ApiStub.start().store.find("tasks", id);
    }

    private static int rows(TaskDetailActivity detail, int page) {
        // ViewPager fragments are found by the android:switcher:<pager id>:<position> tag; page 0
        // holds all entries and page 1 the activity entries.
        androidx.fragment.app.Fragment f = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        // Counts the adapter's items, not the laid-out rows.
        return ((RecyclerView) f.requireView().findViewById(R.id.rcContent)).getAdapter().getItemCount();
    }

    private static String tab(TaskDetailActivity detail, int i) {
        return ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(i).getText().toString();
    }

    @Test
    public void aTaskShowsItsPeopleDatesFeedbackAndActivity() {
        TaskDetailActivity detail = open(1);
        assertEquals("整理三月份续费学员名单", ((EditText) detail.findViewById(R.id.edContent)).getText().toString());
        // The deadline has passed, so the status starts with the overdue label.
        assertTrue(text(detail, R.id.tvTaskStatus).startsWith("逾期"));
        // The header joins the user's role for this task with the task's creation time.
        assertEquals("我发出的 | 03月01号 08:30", text(detail, R.id.tvTaskCompleteDate));
        assertEquals("03月08号周五 18:00", text(detail, R.id.itemDate));
        assertEquals("陈老师", text(detail, R.id.itemExecutor));
        assertEquals("李老师", text(detail, R.id.itemCopier));
        assertEquals("我", text(detail, R.id.itemAcceptor));
        // The feedback state is shown as the row's hint, not its text.
        assertEquals("待验收", ((TextView) detail.findViewById(R.id.itemFeedback).findViewById(R.id.tvRight)).getHint().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llNotify).getVisibility());
        assertEquals("陈老师提交了任务反馈", text(detail, R.id.tvNotify));
        assertEquals("全部(3)", tab(detail, 0));
        assertEquals("动态(1)", tab(detail, 1));
        assertEquals(3, rows(detail, 0));
        // The tab titles carry the same counts as the pages' adapters: 3 in all, 1 activity entry.
        assertEquals(1, rows(detail, 1));
    }

    @Test
    public void aDeletedTaskSaysSoAndHidesTheLoadingView() {
        // Marked as deleted in the store before the screen opens.
        task(1).addProperty("deleteStatus", 1);
        // Built directly, because open would wait for an executor row that never fills.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("taskId", 1);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        // Waits for the toast, then checks that the loading view is hidden rather than left
        // showing.
        AppTest.waitUntil(() -> "任务不存在或已删除".equals(AppTest.latestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.base_loading_area).getVisibility());
    }

    @Test
    public void theExecutorCompletesAndReopensATask() {
        TaskDetailActivity detail = open(2);
        // For task 2 the role label reads as executor.
        assertEquals("我执行的 | 03月10号 09:00", text(detail, R.id.tvTaskCompleteDate));
        CheckBox done = detail.findViewById(R.id.itemEditVoice).findViewById(R.id.checkbox);
        done.performClick();
        // Each click flips the stored status, first to COMPLETE and then back to HAVEINHAND.
        AppTest.waitUntil(() -> "COMPLETE".equals(task(2).get("status").getAsString()));
        done.performClick();
        AppTest.waitUntil(() -> "HAVEINHAND".equals(task(2).get("status").getAsString()));
    }

    @Test
    public void aCommentIsPostedAndShownInBothTabs() {
        TaskDetailActivity detail = open(1);
        TextView send = detail.findViewById(R.id.tvSend);
        // Sending stays disabled until there is text.
        assertFalse(send.isEnabled());
        ((EditText) detail.findViewById(R.id.edTalk)).setText("名单我看过了");
        assertTrue(send.isEnabled());
        send.performClick();
        // A posted comment raises both tab counts by one: 动态 from 1 to 2 and 全部 from 3 to 4.
        AppTest.waitUntil(() -> "动态(2)".equals(tab(detail, 1)));
        assertEquals("全部(4)", tab(detail, 0));
        // The input is cleared after posting.
        assertEquals("", ((EditText) detail.findViewById(R.id.edTalk)).getText().toString());
        assertEquals("已发表", AppTest.latestToast());
        JsonObject comment = ApiStub.start().store.findBy("dynamics", "content", "名单我看过了");
        // Stored as a DISCUSS entry under userId 1.
        assertEquals("DISCUSS", comment.get("type").getAsString());
        assertEquals(1, comment.get("userId").getAsInt());
    }

    @Test
    public void theCopierRowListsTheCopiedPeople() {
        TaskDetailActivity detail = open(1);
        detail.findViewById(R.id.itemCopier).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        CheckCopyPeopleActivity copiers = Robolectric.buildActivity(CheckCopyPeopleActivity.class, next).setup().get();
        RecyclerView list = copiers.findViewById(R.id.recycler_view);
        AppTest.waitUntil(() -> list.getChildCount() > 0);
        // Task 1 has exactly one copier.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("李老师", text(list.getChildAt(0), R.id.tv_name));
    }

    private static ListPopupWindow menu(TaskDetailActivity detail) throws Exception {
        detail.findViewById(R.id.ivHeadRight).performClick();
        // The popup field is private, so it is read by reflection after the header click; renaming
        // the field breaks this helper.
        java.lang.reflect.Field f = TaskDetailActivity.class.getDeclaredField("listPopupWindow");
        f.setAccessible(true);
        return (ListPopupWindow) f.get(detail);
    }

    @Test
    public void theCreatorEditsTheTaskFromTheMenu() throws Exception {
        TaskDetailActivity detail = open(1);
        // Item 0 opens the edit screen.
        menu(detail).performItemClick(0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        AddTaskActivity edit = Robolectric.buildActivity(AddTaskActivity.class, next).setup().get();
        assertEquals("编辑任务", text(edit, R.id.tvHeadTitle));
        // The edit screen writes dates as yyyy-MM-dd HH:mm in the fixed zone.
        assertEquals("2024-03-01 09:00", AddTaskTest.right(edit, R.id.itemBeginDate));
        assertEquals("2024-03-08 18:00", AddTaskTest.right(edit, R.id.itemEndDate));
        assertEquals("陈静", AddTaskTest.right(edit, R.id.itemExecutor));
        assertEquals("李娜", AddTaskTest.right(edit, R.id.itemCopier));
        assertEquals("截止前一小时", AddTaskTest.right(edit, R.id.itemRemind));
        ((EditText) edit.findViewById(R.id.edContent)).setText("整理三月和四月续费学员名单");
        // m = 0 is January, so the new deadline is 10 January 2099 at 18:00.
        AddTaskTest.pickDate(edit, R.id.itemEndDate, 2099, 0, 10, 18);
        edit.findViewById(R.id.tvHeadRight).performClick();
        AppTest.waitUntil(edit::isFinishing);
        assertEquals("整理三月和四月续费学员名单", task(1).get("content").getAsString());
        assertEquals(AddTaskTest.utc(2099, 0, 10, 18), task(1).get("endTime").getAsString());
        // The copier left untouched is sent again by id.
        assertEquals("2", task(1).get("sentIds").getAsString());
        // The detail reloads on UpdateTaskDetailEvent.
        AppTest.waitUntil(() -> ((EditText) detail.findViewById(R.id.edContent)).getText().toString().startsWith("整理三月和四月"));
    }

    @Test
    public void theCreatorDeletesTheTaskAfterConfirming() throws Exception {
        TaskDetailActivity detail = open(1);
        // Item 1 asks for confirmation in a dialog before deleting.
        menu(detail).performItemClick(1);
        AppTest.waitUntil(() -> true);
        AppTest.dialogView(detail, R.id.but_delete).performClick();
        AppTest.waitUntil(detail::isFinishing);
        // Deleting sets deleteStatus to 1 on the stored task, and the record stays in the store.
        assertEquals(1, task(1).get("deleteStatus").getAsInt());
        assertEquals("删除成功", AppTest.latestToast());
    }

    @Test
    public void theStatusAndAcceptanceBranches() {
        task(2).addProperty("status", "COMPLETE");
        TaskDetailActivity complete = open(2);
        // A completed task shows 已完成 with its checkbox ticked.
        assertEquals("已完成", text(complete, R.id.tvTaskStatus));
        assertTrue(((CheckBox) complete.findViewById(R.id.checkbox)).isChecked());

        task(2).addProperty("status", "NOTSTARTED");
        // A start date far in the future, set together with the not-started status.
        task(2).addProperty("startTime", "2099-01-01T09:00:00.000+0800");
        TaskDetailActivity notStarted = open(2);
        assertEquals(View.GONE, notStarted.findViewById(R.id.tvTaskStatus).getVisibility());
        // Clicking before the start only shows a toast and leaves the stored status unchanged.
        notStarted.findViewById(R.id.checkbox).performClick();
        assertEquals("任务未开始", AppTest.latestToast());
        assertEquals("NOTSTARTED", task(2).get("status").getAsString());

        // Logged in as the other account, task 1's feedback with acceptanceStatus 1 reads as
        // rejected; the feedback tests show 2 as accepted.
        AppTest.logIn("13800000004");
        task(1).addProperty("acceptanceStatus", 1);
        TaskDetailActivity rejected = open(1);
        assertEquals("任务反馈未通过审核", text(rejected, R.id.tvNotify));
        assertEquals("未通过", ((TextView) rejected.findViewById(R.id.itemFeedback).findViewById(R.id.tvRight)).getHint().toString());
    }
}
