/*
 * Drives the exam-result upload screen under Robolectric and checks what reaches the ApiStub
 * store. A test builds UpAchievementActivity and fills its header rows through row(). pickClass
 * starts SelectClassActivity, clicks a class and feeds the picker's result back. scores() then
 * collects one EditText per student, and submitting sends the record. The only shared state is the
 * activity passed to each helper and the store, which already holds one achievement before any
 * upload. pickClass must run before scores() can return two boxes, because the student list fills
 * only after a class comes back.
 */
package cn.evmerix.xisitang.ui.classes.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.helper.H5ConstantHelper;
import cn.evmerix.xisitang.reuse.view.CommonView.CommonSwipeRefreshLayoutView;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemBaseLinearLayoutView;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView;
import cn.evmerix.xisitang.ui.classes.coursedetail.LessonDetailTest;
import cn.evmerix.xisitang.ui.workstation.order.AddOrderTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Exam results: uploaded for a class with a score per student, seen and edited; the checks before sending. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
    @Before
    public void setUp() {
        // Each test starts logged in with this account, so every request the screens make is sent
        // as that user.
        AppTest.logIn("13800000001");
    }

    private static ItemTextLRView row(UpAchievementActivity up, String name) {
        // getViewForTag finds a header row by the label it was tagged with, so name must match the
        // row's label text exactly.
        return ((ItemBaseLinearLayoutView) up.findViewById(R.id.liTop)).getViewForTag(name);
    }

    private static UpAchievementActivity upload() {
        // setup() runs create, start and resume, so the form is laid out and its listeners are
        // attached before any click.
        return Robolectric.buildActivity(UpAchievementActivity.class, new Intent(RuntimeEnvironment.getApplication(), UpAchievementActivity.class)).setup().get();
    }

    /** The class picked in the class picker. */
    private static void pickClass(UpAchievementActivity up) {
        // Clicking the class row starts the picker. The started intent is taken from the shadow
        // and used to build the picker itself. Its result intent is then handed back with
        // receiveResult, which reaches onActivityResult without a real activity stack.
        row(up, "选择班级").performClick();
        Intent request = shadowOf(up).getNextStartedActivity();
        SelectClassActivity classes = Robolectric.buildActivity(SelectClassActivity.class, request).setup().get();
        RecyclerView list = ((CommonSwipeRefreshLayoutView) classes.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
        // The class list loads asynchronously, so the named row is awaited before it is clicked.
        AppTest.waitUntil(() -> AddOrderTest.row(list, "数学思维春季A班") != null);
        AddOrderTest.row(list, "数学思维春季A班").performClick();
        shadowOf(up).receiveResult(request, Activity.RESULT_OK, shadowOf(classes).getResultIntent());
        // After the class arrives, the form loads its students. Two rows mark that load as done,
        // and callers index scores 0 and 1 on that count.
        AppTest.waitUntil(() -> scores(up).size() == 2);
    }

    static List<View> scores(UpAchievementActivity up) {
        RecyclerView list = up.findViewById(R.id.liStudent);
        AddOrderTest.row(list, "");
        List<View> edits = new java.util.ArrayList<>();
        // With a null text, find returns the first EditText in a depth-first walk of each row, so
        // index 0 is the topmost student row as laid out.
        for (int i = 0; i < list.getChildCount(); i++) edits.add(LessonDetailTest.find(list.getChildAt(i), EditText.class, null));
        return edits;
    }

    private static void pickFirst(UpAchievementActivity up, String name) {
        row(up, name).performClick();
        // The dialog appears before its options arrive, so the wait also requires the ListView to
        // hold at least one item before position 0 is clicked.
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((ListView) LessonDetailTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null)).getCount() > 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) LessonDetailTest.find(picker.getWindow().getDecorView(), ListView.class, null)).performItemClick(null, 0, 0);
        // Selecting an item alone does not set the row; tv_confirm commits the choice. Callers get
        // whichever option is listed first.
        picker.findViewById(R.id.tv_confirm).performClick();
    }

    private static void examTime(UpAchievementActivity up) {
        row(up, "考试时间").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 3 is the fourth month, which the upload test reads
        // back as 04 in examTime.
        date.updateDate(2024, 3, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog opens only after the date's positive button is clicked, hence the wait
        // before casting.
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row's text is set only after both dialogs are confirmed, so a non-empty value means
        // the whole pick is done.
        AppTest.waitUntil(() -> !row(up, "考试时间").getRightContent().isEmpty());
    }

    @Test
    public void aClassesResultsAreUploadedWithAScoreEach() {
        // Fills every header row the form checks, plus two scores, then submits. The form
        // finishing marks the upload as answered.
        UpAchievementActivity up = upload();
        pickClass(up);
        assertEquals("数学思维春季A班", row(up, "选择班级").getRightContent());
        row(up, "考试名称").getRightEditText().setText("四月数学月考");
        pickFirst(up, "考试类别");
        pickFirst(up, "考试科目");
        row(up, "满分").getRightEditText().setText("100");
        examTime(up);
        row(up, "考试地点").getRightEditText().setText("201教室");
        ((EditText) scores(up).get(0)).setText("92");
        ((EditText) scores(up).get(1)).setText("85.5");
        up.findViewById(R.id.tvSubmit).performClick();
        AppTest.waitUntil(up::isFinishing);

        List<JsonObject> all = ApiStub.start().store.all("achievements");
        // The store held one achievement before this upload, so a size of two proves exactly one
        // was added, and it is the last entry.
        JsonObject made = all.get(all.size() - 1);
        assertEquals(2, all.size());
        assertEquals("CLASS", made.get("type").getAsString());
        assertEquals("1", made.get("typeId").getAsString());
        assertEquals("四月数学月考", made.get("examName").getAsString());
        assertEquals("201教室", made.get("examLocation").getAsString());
        // Only the prefix is compared because the stored time continues after the date. The month
        // 04 traces back to the zero-based 3 passed in examTime.
        assertTrue(made.get("examTime").getAsString().startsWith("2024-04-20"));
        JsonArray scores = made.getAsJsonArray("achievementStudentList");
        assertEquals("92", scores.get(0).getAsJsonObject().get("fraction").getAsString());
        // Scores travel as text: 85.5 is kept with its decimal rather than rounded to an integer.
        assertEquals("85.5", scores.get(1).getAsJsonObject().get("fraction").getAsString());
        assertEquals(1, made.get("uploadUserId").getAsInt());
    }

    @Test
    public void resultsAreSeenAndEdited() {
        // As the upload records list opens a record.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AchievementDetailActivity.class).putExtra("id", 1);
        // Opens record 1 the way the records list does, with the id as an int extra.
        AchievementDetailActivity detail = Robolectric.buildActivity(AchievementDetailActivity.class, open).setup().get();
        AppTest.waitUntil(() -> true);
        // The fragment is looked up by the tag the activity gives it, spelled as it stands. Its
        // loaded URL must equal the helper's achievementDetail URL for id 1.
        assertEquals(H5ConstantHelper.INSTANCE.achievementDetail(1), AppTest.loadedUrl(detail.getSupportFragmentManager().findFragmentByTag("AchivementDetailActivity")));
        ((BaseLightModeHeadView) detail.findViewById(R.id.layoutHeadView)).getRightText().performClick();

        // The edit form is built from whatever intent the detail's header button started. It is
        // filled from stored record 1, which is seen once the exam name row shows that record's
        // value.
        UpAchievementActivity edit = Robolectric.buildActivity(UpAchievementActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        AppTest.waitUntil(() -> "三月数学月考".equals(row(edit, "考试名称").getRightContent()));
        assertEquals("95", ((EditText) scores(edit).get(0)).getText().toString());
        row(edit, "考试地点").getRightEditText().setText("305教室");
        ((EditText) scores(edit).get(1)).setText("90");
        edit.findViewById(R.id.tvSubmit).performClick();
        AppTest.waitUntil(edit::isFinishing);
        // The edit overwrites record 1 instead of adding one: the new place and second score are
        // read back from it, and the store still holds a single achievement.
        JsonObject saved = ApiStub.start().store.find("achievements", 1);
        assertEquals("305教室", saved.get("examLocation").getAsString());
        assertEquals("90", saved.getAsJsonArray("achievementStudentList").get(1).getAsJsonObject().get("fraction").getAsString());
        assertEquals(1, ApiStub.start().store.all("achievements").size());
    }

    @Test
    public void eachMissingFieldAndScoreIsNamedBeforeSending() {
        UpAchievementActivity up = upload();
        // The messages are the form's checks in order. The category row is never filled here, and
        // no expected message names it.
        String[] expected = {"请选择班级", "请输入考试名称", "请选择考试科目", "请输入满分", "请选择考试时间", "请输入考试地点", "请输入学生刘小明分数", "请输入学生陈思雨分数"};
        Runnable[] fill = {
                () -> pickClass(up),
                () -> row(up, "考试名称").getRightEditText().setText("月考"),
                () -> pickFirst(up, "考试科目"),
                () -> row(up, "满分").getRightEditText().setText("100"),
                () -> examTime(up),
                () -> row(up, "考试地点").getRightEditText().setText("201教室"),
                () -> ((EditText) scores(up).get(0)).setText("90"),
                () -> ((EditText) scores(up).get(1)).setText("80")};
        // Submit and fill alternate. Each submit must toast the message for the first field still
        // missing, and fill[i] then supplies that field. For example, with nothing filled the
        // first submit asks for the class, and after pickClass the second asks for the exam name.
        for (int i = 0; i < expected.length; i++) {
            up.findViewById(R.id.tvSubmit).performClick();
            assertEquals(expected[i], AppTest.latestToast());
            fill[i].run();
        }
        // In student mode the student is asked for.
        up.findViewById(R.id.rbButtonStudent).performClick();
        up.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择学生", AppTest.latestToast());
        assertEquals(1, ApiStub.start().store.all("achievements").size());
    }
}
