/*
 * Tests the lesson screen as the schedule page's bridge opens it. lesson() logs in, builds
 * LessonDetailActivity from a toLessonDetail message made by PayRecordTest.bridge, and waits until
 * the state row is filled. right, student, find and shows read the screen, and attendance reads
 * one lesson-and-student record from the store. Attendance is taken either for one student through
 * CheckWorkActivity, whose result is fed back by hand, or for the checked students with the batch
 * button. Confirming or refusing then moves the lesson to finished or back to open. The mobile
 * passed to lesson() decides which controls the account gets.
 */
package cn.evmerix.xisitang.ui.classes.coursedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import cn.evmerix.xisitang.ui.workstation.order.AddOrderTest;
import cn.evmerix.xisitang.ui.workstation.order.PayRecordTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A lesson: its details, students and section; attendance per student and in a batch; its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailTest {
    /** The lesson as the schedule page's bridge opens it, once its detail has come. */
    static LessonDetailActivity lesson(String mobile, int id) {
        // The mobile picks the account, and that account decides whether the approval and batch
        // controls appear.
        AppTest.logIn(mobile);
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class,
                PayRecordTest.bridge("{\"method\":\"toLessonDetail\",\"data\":{\"lessonId\":" + id + "}}")).setup().get();
        // The state row is filled only from the lesson's detail answer, so a non-empty value marks
        // the load as finished.
        AppTest.waitUntil(() -> !right(lesson, R.id.itemCourseState).isEmpty());
        return lesson;
    }

    static String right(Activity a, int id) {
        // The id must belong to an ItemTextLRView, or the cast throws ClassCastException.
        return ((ItemTextLRView) a.findViewById(id)).getRightContent();
    }

    private static View student(LessonDetailActivity lesson, String name) {
        return AddOrderTest.row((RecyclerView) lesson.findViewById(R.id.rcContent), name);
    }

    /** The first view of a type, or with a text, under a view. */
    public static View find(View v, Class<?> type, String text) {
        // Depth-first and pre-order: a view is tested before its children, so the first match in
        // layout order wins, and null comes back when nothing matches. When text is given, type
        // must be TextView or a subclass, because matching views are cast to TextView.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** What the stand-in keeps of a student's attendance in a lesson. */
    private static JsonObject attendance(int lessonId, int studentId) {
        // Each query value is a list of strings, so the ids are passed as text. get(0) takes the
        // first match and throws IndexOutOfBoundsException when the store has none.
        java.util.Map<String, java.util.List<String>> q = new java.util.HashMap<>();
        q.put("lessonId", java.util.List.of(String.valueOf(lessonId)));
        q.put("studentId", java.util.List.of(String.valueOf(studentId)));
        return ApiStub.start().store.filter("attendances", q).get(0);
    }

    private static boolean shows(LessonDetailActivity lesson, int id) {
        return lesson.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void waitFor(LessonDetailActivity lesson, String state) {
        // Waits until the state text matches and the approval container exists, so the buttons
        // inside it can be read.
        AppTest.waitUntil(() -> state.equals(right(lesson, R.id.itemCourseState)) && lesson.findViewById(R.id.ll_approval) != null);
        AppTest.waitUntil(() -> true);
    }

    @Test
    public void aLessonShowsItsDetailStudentsAndSection() {
        // Lesson 2, opened by an account allowed to take its attendance, which is why batch
        // check-in and select-all are shown.
        LessonDetailActivity lesson = lesson("13800000001", 2);
        assertEquals("[2/3] 第2讲 找规律", right(lesson, R.id.itemLesson));
        assertEquals("未课消", right(lesson, R.id.itemCourseState));
        // The time row joins the date, the start-end span and the lesson's hour count with one
        // decimal.
        assertEquals("2024-03-09 09:00-11:00 共2.0课时", right(lesson, R.id.itemTime));
        assertEquals("201教室", right(lesson, R.id.itemClassRoom));
        assertEquals("张伟", right(lesson, R.id.itemTeacher));
        assertEquals("陈静", right(lesson, R.id.itemRulesTeacher));
        assertEquals("学生（2）", ((TextView) lesson.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(student(lesson, "刘小明") != null && student(lesson, "陈思雨") != null);
        assertTrue(shows(lesson, R.id.tv_batch_check_in) && shows(lesson, R.id.cbAll));
        // The section page follows the lesson's chapter.
        AppTest.waitUntil(() -> cn.evmerix.xisitang.ui.workstation.WorkstationTest.holdsText(lesson.findViewById(R.id.item_chapter), "第2讲 找规律"));
        assertTrue(cn.evmerix.xisitang.ui.workstation.WorkstationTest.holdsText(lesson.findViewById(R.id.item_teaching_courseware), "开课后可观看"));
    }

    @Test
    public void theSectionFollowsTheLessonAfterARecreation() {
        AppTest.logIn("13800000001");
        org.robolectric.android.controller.ActivityController<LessonDetailActivity> controller = Robolectric.buildActivity(LessonDetailActivity.class,
                PayRecordTest.bridge("{\"method\":\"toLessonDetail\",\"data\":{\"lessonId\":2}}")).setup();
        AppTest.waitUntil(() -> !right(controller.get(), R.id.itemCourseState).isEmpty());
        // Recreated, as on a rotation: the restored pages are wired again.
        LessonDetailActivity lesson = controller.recreate().get();
        AppTest.waitUntil(() -> cn.evmerix.xisitang.ui.workstation.WorkstationTest.holdsText(lesson.findViewById(R.id.item_chapter), "第2讲 找规律"));
    }

    @Test
    public void aChapterAnswerAfterTheSectionsViewIsGoneIsDropped() {
        LessonDetailActivity lesson = lesson("13800000001", 2);
        // The section's view goes (as on the back stack) while its chapter is still on its way.
        SectionDetailsFragment section = lesson.getMSectionDetailsFragment();
        // An answer that throws on the main thread ends up here (on a device it ends the app).
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        // RxJava hands errors that no subscriber handles to this handler, so a throw from the late
        // answer lands in the list and fails the assertion. reset() in finally gives later tests
        // the default handler back.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // refresh starts the chapter request. commitNow then detaches the fragment
            // synchronously, so its view is gone before the answer can arrive.
            section.refresh(2);
            lesson.getSupportFragmentManager().beginTransaction().detach(section).commitNow();
            // The wait is on time alone, giving the pending answer a second to arrive and be
            // handled.
            long end = System.currentTimeMillis() + 1000;
            AppTest.waitUntil(() -> System.currentTimeMillis() > end);
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    @Test
    public void aBatchCheckInWithAnExpiredLoginSaysSo() {
        LessonDetailActivity lesson = lesson("13800000001", 2);
        ((CheckBox) find(student(lesson, "陈思雨"), CheckBox.class, null)).performClick();
        AppTest.Expiries expiries = new AppTest.Expiries();
        // The listener counts expiry events posted on the default EventBus, and it is unregistered
        // in finally so it cannot catch events from other tests.
        org.greenrobot.eventbus.EventBus.getDefault().register(expiries);
        try {
            // A replaced token makes the batch request come back as an expired login. Exactly one
            // expiry event must follow, alongside the toast.
            cn.dralero.figo.FigoTokenManage.INSTANCE.setToken("expired");
            lesson.findViewById(R.id.tv_batch_check_in).performClick();
            AppTest.waitUntil(() -> "您的登录账号已过期，请重新登录".equals(AppTest.latestToast()));
            assertEquals(1, expiries.count);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(expiries);
        }
    }

    @Test
    public void attendanceByStudentAndInABatchIsConfirmed() {
        LessonDetailActivity lesson = lesson("13800000001", 2);
        // The per-student attendance text starts CheckWorkActivity. Its result is fed back by
        // hand, the same way the class picker's is in the achievement tests.
        find(student(lesson, "刘小明"), TextView.class, "考勤").performClick();
        Intent request = shadowOf(lesson).getNextStartedActivity();
        CheckWorkActivity check = Robolectric.buildActivity(CheckWorkActivity.class, request).setup().get();
        // The title shows the lesson's 2.0 hours. Sign-in 1.5 plus leave 0.5 makes exactly 2.0, so
        // absence is stored as 0.
        assertEquals("课时合计需等于上课课时 (2.0课时）", ((TextView) check.findViewById(R.id.tvTitle)).getText().toString());
        ((ItemTextLRView) check.findViewById(R.id.item_sign_in)).getRightEditText().setText("1.5");
        ((ItemTextLRView) check.findViewById(R.id.item_leave)).getRightEditText().setText("0.5");
        check.findViewById(R.id.btn_login).performClick();
        AppTest.waitUntil(check::isFinishing);
        shadowOf(lesson).receiveResult(request, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        // Once a student has attendance, that student's attendance button is hidden.
        AppTest.waitUntil(() -> find(student(lesson, "刘小明"), TextView.class, "考勤").getVisibility() != View.VISIBLE);
        JsonObject first = attendance(2, 1);
        assertEquals(1.5, first.get("signCount").getAsDouble(), 0.001);
        assertEquals(0.5, first.get("leaveCount").getAsDouble(), 0.001);
        assertEquals(0, first.get("absenceCount").getAsDouble(), 0.001);

        ((CheckBox) find(student(lesson, "陈思雨"), CheckBox.class, null)).performClick();
        // The batch label counts checked students: one checked box reads as (1).
        assertEquals("批量考勤（1）", ((TextView) lesson.findViewById(R.id.tv_batch_check_in)).getText().toString());
        lesson.findViewById(R.id.tv_batch_check_in).performClick();
        // Every student is in: the lesson waits for its confirmation, which the teacher gives himself.
        waitFor(lesson, "待确认考勤");
        assertTrue(shows(lesson, R.id.tvConfirm) && shows(lesson, R.id.tvRefuse));
        lesson.findViewById(R.id.tvConfirm).performClick();
        waitFor(lesson, "已课消");
        // The summary counts people, not hours: two students, one under sign-in and one under
        // leave, none absent.
        assertEquals("签到1人，请假1人，缺勤0人", ((TextView) lesson.findViewById(R.id.tvComputeNum)).getText().toString());
        // Confirming sets the lesson to finish and each attendance to success, shown here for
        // student 2.
        assertEquals("finish", ApiStub.start().store.find("lessons", 2).get("status").getAsString());
        assertEquals("success", attendance(2, 2).get("attendanceStatus").getAsString());
    }

    @Test
    public void whoMayTakeAttendanceAndWhatARefusalLeaves() {
        // Not the teacher and not his leader: read only.
        LessonDetailActivity other = lesson("13800000002", 2);
        AppTest.waitUntil(() -> true);
        // For this account both the approval bar and select-all stay hidden.
        assertEquals(View.GONE, other.findViewById(R.id.ll_approval).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.cbAll).getVisibility());
        // The leader of the teacher may.
        LessonDetailActivity leader = lesson("13800000001", 4);
        // The approval bar shows once the leader's rights are known. A batch click with nobody
        // checked only toasts the prompt to choose students.
        AppTest.waitUntil(() -> shows(leader, R.id.ll_approval));
        leader.findViewById(R.id.tv_batch_check_in).performClick();
        AppTest.waitUntil(() -> "请选择考勤人员".equals(AppTest.latestToast()));
        // A finished lesson is read only and counts its students.
        LessonDetailActivity finished = lesson("13800000001", 1);
        // Lesson 1 is already finished, so its summary counts both students and no approval
        // controls show.
        assertEquals("已课消", right(finished, R.id.itemCourseState));
        assertEquals("签到2人，请假0人，缺勤0人", ((TextView) finished.findViewById(R.id.tvComputeNum)).getText().toString());
        assertEquals(View.GONE, finished.findViewById(R.id.ll_approval).getVisibility());

        // Refused: the lesson is open again and each student can be taken again.
        LessonDetailActivity lesson = lesson("13800000001", 2);
        // Select-all checks both students, so the batch covers everyone and the lesson moves to
        // waiting for confirmation.
        lesson.findViewById(R.id.cbAll).performClick();
        lesson.findViewById(R.id.tv_batch_check_in).performClick();
        waitFor(lesson, "待确认考勤");
        // Refusing puts the lesson back to open, marks each attendance fail, and shows the batch
        // and per-student buttons again.
        lesson.findViewById(R.id.tvRefuse).performClick();
        waitFor(lesson, "未课消");
        assertTrue(shows(lesson, R.id.tv_batch_check_in));
        assertEquals(View.VISIBLE, find(student(lesson, "刘小明"), TextView.class, "考勤").getVisibility());
        assertEquals("fail", attendance(2, 1).get("attendanceStatus").getAsString());
    }
}
