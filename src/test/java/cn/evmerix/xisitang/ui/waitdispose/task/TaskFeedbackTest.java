/*
 * Robolectric tests of task feedback, reached from the feedback row of TaskDetailActivity:
 * AddTaskFeedbackActivity creates or edits it, and LookTaskFeedbackActivity shows it and lets the
 * acceptor confirm. Started screens are built from the intents the shadows record and answered
 * with receiveResult, and stored feedback is read from the stub's feedbacks collection. Each test
 * logs in itself, because the acceptor of task 1 and the author of its feedback are different
 * accounts. Photo uploads need OssUploadsService bound, which serveUploads does before the screen
 * is used.
 */
package cn.evmerix.xisitang.ui.waitdispose.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import apistub.ApiStub;
import cn.dralero.figo.FigoTokenManage;
import cn.dralero.figo.oss.OssUploadsService;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.http.bean.task.TaskFeedbackPostBean;
import cn.evmerix.xisitang.http.repository.TaskRepository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Task feedback: the executor adds and edits it, the acceptor accepts it once the task is complete. */
@RunWith(RobolectricTestRunner.class)
public class TaskFeedbackTest {
    /** The upload service, bound as the system would bind it. */
    private static void serveUploads() {
        // Runs the service's creation, so onBind can be called on it.
        OssUploadsService service = Robolectric.setupService(OssUploadsService.class);
        // Any bindService call for this component then receives that binder, so upload code
        // reaches this service object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OssUploadsService.class), service.onBind(null));
    }

    private static String hint(Activity a, int row) {
        // The feedback state appears as the row's hint.
        return ((TextView) a.findViewById(row).findViewById(R.id.tvRight)).getHint().toString();
    }

    private static JsonObject feedback(int taskId) {
        // taskId is matched as a string value.
        return ApiStub.start().store.findBy("feedbacks", "taskId", String.valueOf(taskId));
    }

    @Test
    public void theExecutorAddsFeedbackWithAPhoto() throws Exception {
        AppTest.logIn("13800000001");
        serveUploads();
        TaskDetailActivity detail = TaskDetailTest.open(2);
        // Task 2 has no feedback yet.
        assertEquals("未填写", hint(detail, R.id.itemFeedback));
        detail.findViewById(R.id.itemFeedback).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        // Opened for a result using the create request code.
        assertEquals(AddTaskFeedbackActivity.Companion.getREQUEST_CREATE_TASK_FEEDBACK(), started.requestCode);
        ActivityController<AddTaskFeedbackActivity> c = Robolectric.buildActivity(AddTaskFeedbackActivity.class, started.intent).setup();
        AddTaskFeedbackActivity add = c.get();
        assertEquals("添加任务反馈", TaskDetailTest.text(add, R.id.tvHeadTitle));
        TextView save = add.findViewById(R.id.tvHeadRight);
        // Save stays disabled while there is no content.
        assertTrue(!save.isEnabled());

        RecyclerView photos = add.findViewById(R.id.ry_select_photo);
        // The photo grid fills only after layout, and its first cell opens the picker.
        AppTest.waitUntil(() -> photos.getChildCount() > 0);
        photos.getChildAt(0).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        File jpg = File.createTempFile("done", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) { out.write(new byte[]{1, 2, 3}); }
        ArrayList<BaseMedia> medias = new ArrayList<>();
        medias.add(new ImageMedia("1", jpg.getAbsolutePath()));
        // The picker's answer lists one image under Boxing.EXTRA_RESULT.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, medias));

        ((EditText) add.findViewById(R.id.edContent)).setText("练习已备好，见图");
        // Entering content enables save.
        assertTrue(save.isEnabled());
        save.performClick();
        AppTest.waitUntil(add::isFinishing);
        // The upload, then the creation, complete before the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject stored = feedback(2);
        assertEquals("练习已备好，见图", stored.get("content").getAsString());
        JsonObject photo = stored.getAsJsonArray("feedbackResourceList").get(0).getAsJsonObject();
        assertEquals("IMAGE", photo.get("type").getAsString());
        // The stored url is the one the upload returned, not the local file path.
        assertTrue(photo.get("url").getAsString().startsWith("http://127.0.0.1"));

        // A bare RESULT_OK with no data is enough for the detail to reload and show the new state.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppTest.waitUntil(() -> "待验收".equals(hint(detail, R.id.itemFeedback)));
    }

    @Test
    public void theAcceptorAcceptsOnlyACompletedTask() {
        AppTest.logIn("13800000001");
        TaskDetailActivity detail = TaskDetailTest.open(1);
        detail.findViewById(R.id.itemFeedback).performClick();
        LookTaskFeedbackActivity look = Robolectric.buildActivity(LookTaskFeedbackActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The acceptor sees the pending state and the confirm bar.
        assertEquals("待验收", TaskDetailTest.text(look, R.id.tvStatus));
        assertEquals("名单已整理好，共12人，见附件。", ((EditText) look.findViewById(R.id.edContent)).getText().toString());
        assertEquals(View.VISIBLE, look.findViewById(R.id.llBottom).getVisibility());
        look.findViewById(R.id.tvConfirm).performClick();
        // Confirming before the task is complete only shows a toast.
        assertEquals("请先完成任务，才能进行设置验收状态", AppTest.latestToast());

        CheckBox done = detail.findViewById(R.id.itemEditVoice).findViewById(R.id.checkbox);
        // Completes the task from the detail's checkbox.
        done.performClick();
        // Stored, and answered to the screen (its progress dialog closes), which then hands on the completed task.
        AppTest.waitUntil(() -> "COMPLETE".equals(TaskDetailTest.task(1).get("status").getAsString()) && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.itemFeedback).performClick();
        // A new review screen, opened after completion, can confirm.
        LookTaskFeedbackActivity again = Robolectric.buildActivity(LookTaskFeedbackActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.tvConfirm).performClick();
        AppTest.waitUntil(again::isFinishing);
        // Acceptance is stored as 2, and the detail's hint follows.
        assertEquals(2, TaskDetailTest.task(1).get("acceptanceStatus").getAsInt());
        AppTest.waitUntil(() -> "已通过".equals(hint(detail, R.id.itemFeedback)));
    }

    @Test
    public void theAcceptorReviewsTheLatestOfTwoFeedbacks() {
        AppTest.logIn("13800000001");
        TaskFeedbackPostBean second = new TaskFeedbackPostBean();
        second.setTaskId(1);
        second.setContent("名单已更新，共13人。");
        // The second feedback is posted by the other account through the repository, with its
        // token set directly.
        FigoTokenManage.INSTANCE.setToken(ApiStub.start().login("13800000004"));
        // blockingFirst waits until the post has been stored.
        new TaskRepository().createTaskFeedBack(second).blockingFirst();
        // The token is restored so the screens load as the acceptor.
        FigoTokenManage.INSTANCE.setToken(ApiStub.start().login("13800000001"));
        TaskDetailActivity detail = TaskDetailTest.open(1);
        detail.findViewById(R.id.itemFeedback).performClick();
        LookTaskFeedbackActivity look = Robolectric.buildActivity(LookTaskFeedbackActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The review shows the newer of the two feedbacks.
        assertEquals("名单已更新，共13人。", ((EditText) look.findViewById(R.id.edContent)).getText().toString());
    }

    @Test
    public void theExecutorEditsTheFeedbackAndTheReviewShowsIt() {
        AppTest.logIn("13800000004");
        serveUploads();
        TaskDetailActivity detail = TaskDetailTest.open(1);
        // This account gets no notice on the detail.
        assertEquals(View.GONE, detail.findViewById(R.id.llNotify).getVisibility());
        detail.findViewById(R.id.itemFeedback).performClick();
        LookTaskFeedbackActivity look = Robolectric.buildActivity(LookTaskFeedbackActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The author gets no confirm bar; the header offers editing instead.
        assertEquals(View.GONE, look.findViewById(R.id.llBottom).getVisibility());
        TextView edit = look.findViewById(R.id.tvHeadRight);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        ShadowActivity.IntentForResult started = shadowOf(look).getNextStartedActivityForResult();
        // Editing uses its own request code.
        assertEquals(AddTaskFeedbackActivity.Companion.getREQUEST_EDIT_TASK_FEEDBACK(), started.requestCode);
        AddTaskFeedbackActivity add = Robolectric.buildActivity(AddTaskFeedbackActivity.class, started.intent).setup().get();
        assertEquals("编辑任务反馈", TaskDetailTest.text(add, R.id.tvHeadTitle));
        EditText content = add.findViewById(R.id.edContent);
        // The edit screen starts with the stored text.
        assertEquals("名单已整理好，共12人，见附件。", content.getText().toString());
        content.setText("名单已整理好，共13人。");
        add.findViewById(R.id.tvHeadRight).performClick();
        AppTest.waitUntil(add::isFinishing);
        assertEquals("名单已整理好，共13人。", feedback(1).get("content").getAsString());
        Intent result = shadowOf(add).getResultIntent();
        // The result carries the saved feedback as JSON under feedBackBean.
        assertTrue(result.getStringExtra("feedBackBean").contains("共13人"));
        // Handing that result to the review screen updates its text and shows a toast.
        shadowOf(look).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("名单已整理好，共13人。", ((EditText) look.findViewById(R.id.edContent)).getText().toString());
        assertEquals("修改成功", AppTest.latestToast());
    }

    @Test
    public void aTasksFeedbackIsFoundByTaskAndUser() {
        AppTest.logIn("13800000001");
        // Looks up feedback by task 1 and user 4, the author of the seeded feedback.
        assertEquals("名单已整理好，共12人，见附件。", new TaskRepository().getFeedback(1, 4).blockingFirst().getData().get("content").getAsString());
    }
}
