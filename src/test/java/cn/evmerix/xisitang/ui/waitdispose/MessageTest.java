/*
 * Tests the notifications screen and the to-do tab's header under Robolectric, logging in before
 * each test. All data comes from ApiStub's store: mine() reads the messages addressed to receiver
 * 1. The tests both check and change those records directly, so a change such as removing a
 * message's action or marking one read takes effect on the next load. The header test also drives
 * the tab through EventBus by posting one refresh for messages and one for tasks.
 */
package cn.evmerix.xisitang.ui.waitdispose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.event.RefreshMessageEvent;
import cn.evmerix.xisitang.event.RefreshTaskEvent;
import cn.evmerix.xisitang.ui.MainActivity;
import cn.evmerix.xisitang.ui.waitdispose.task.AddTaskActivity;
import cn.evmerix.xisitang.ui.waitdispose.task.TaskDetailActivity;
import cn.evmerix.xisitang.web.WebFragment;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notifications and the to-do tab's header: the unread count, the bell, the plus, the reloads. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
    }

    private static List<JsonObject> mine() {
        // The filter takes a map from a field to its accepted values; here the only accepted
        // receiverUserId is the string "1".
        return ApiStub.start().store.filter("messages", java.util.Collections.singletonMap("receiverUserId", java.util.Collections.singletonList("1")));
    }

    @Test
    public void theNotificationsAreListedMarkedReadAndOpenTheirTask() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rcContent);
        // The list and the mark-as-read are two requests that run side by side.
        AppTest.waitUntil(() -> list.getAdapter().getItemCount() >= 4 && list.getChildCount() > 0
                && mine().stream().allMatch(m -> m.get("status").getAsBoolean()));
        // A status of true counts as read; every message of receiver 1 must be read once the
        // screen has loaded.
        for (JsonObject m : mine()) assertTrue(m.get("status").getAsBoolean());
        // Newest first: the lesson reminder of 9 March, then the task of 5 March.
        assertEquals("上课提醒", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // Each row must fill the list's width.
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, list.getChildAt(0).getLayoutParams().width);
        // The second row is a task message, and clicking it opens TaskDetailActivity with taskId
        // 1.
        list.getChildAt(1).performClick();
        android.content.Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("taskId", -1));
    }

    @Test
    public void aTaskMessageWithoutItsTaskOpensNothing() {
        // The store changes before the screen starts, so the first load already lacks action for
        // message 1, which shows as the second row.
        ApiStub.start().store.find("messages", 1).remove("action");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rcContent);
        AppTest.waitUntil(() -> list.getChildCount() > 1);
        assertEquals("任务验收", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        list.getChildAt(1).performClick();
        // null means the click started no activity.
        assertEquals(null, shadowOf(messages).getNextStartedActivity());
    }

    @Test
    public void clearingAllAsksThenEmptiesTheList() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rcContent);
        AppTest.waitUntil(() -> list.getAdapter().getItemCount() >= 4);
        messages.findViewById(R.id.ivHeadRight).performClick();
        AppTest.waitUntil(() -> true);
        // The confirmation dialog's text is checked before its delete button is pressed.
        assertEquals("是否清空全部消息？", ((TextView) AppTest.dialogView(messages, R.id.content)).getText().toString());
        AppTest.dialogView(messages, R.id.but_delete).performClick();
        AppTest.waitUntil(() -> "删除成功".equals(AppTest.latestToast()));
        assertTrue(mine().isEmpty());
        // Clearing removes only receiver 1's messages, and one record outside mine() stays.
        assertEquals(1, ApiStub.start().store.all("messages").size());
        // The rows disappear only after the delete answers, so the test waits for them.
        AppTest.waitUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void theTodoHeaderCountsUnreadOpensNotificationsAndNewTasksAndReloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment todo = main.getSupportFragmentManager().findFragmentByTag("tab_todo");
        TextView badge = todo.requireView().findViewById(R.id.tv_red_number);
        AppTest.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge must show 3; once every message of receiver 1 is marked read below, it must
        // hide.
        assertEquals("3", badge.getText().toString());

        todo.requireView().findViewById(R.id.leftButton).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        todo.requireView().findViewById(R.id.rightButton).performClick();
        assertEquals(AddTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The messages are marked read in the store directly, with no request, and only the event
        // then makes the header load the count again.
        for (JsonObject m : mine()) m.addProperty("status", true);
        EventBus.getDefault().post(new RefreshMessageEvent());
        AppTest.waitUntil(() -> badge.getVisibility() == View.GONE);

        WebFragment page = (WebFragment) todo.getChildFragmentManager().getFragments().get(0);
        WebView web = page.requireView().findViewById(R.id.webView_fragment);
        // The count is taken before the event so that earlier reloads don't matter. Because the
        // check runs right after post with no wait, the reload must happen during post itself.
        int before = shadowOf(web).getReloadInvocations();
        EventBus.getDefault().post(new RefreshTaskEvent());
        assertEquals(before + 1, shadowOf(web).getReloadInvocations());
        // Neither event may close the main screen.
        assertFalse(main.isFinishing());
    }
}
