/*
 * Robolectric tests that fill in AddTaskActivity through its own click handlers and check the task
 * the stubbed API stores. The pickers the screen opens are never run: the test takes each intent
 * from the shadow's next started activity for result and answers it with receiveResult, which
 * exercises the screen's result handling. Sending uploads and creates asynchronously, so the tests
 * wait for the activity to finish before reading the newest stored task. The static helpers right,
 * pickDate, pickPeople and utc are shared with the other task tests in this package.
 */
package cn.evmerix.xisitang.ui.waitdispose.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.workstation.RemindSettingActivity;
import cn.evmerix.xisitang.view.itemEditView.ItemEditVoiceImgView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Creating and editing a task: content, photo, dates, executor, copiers, acceptor, reminder. */
@RunWith(RobolectricTestRunner.class)
public class AddTaskTest {
    /**
     * A fresh screen for each test, built by setUp after logging in.
     */
    private AddTaskActivity add;

    @Before
    public void setUp() {
        // The login comes before the activity is built, because the first test expects the
        // executor row to show the current user already.
        AppTest.logIn("13800000001");
        add = Robolectric.buildActivity(AddTaskActivity.class).setup().get();
    }

    static String right(Activity a, int row) {
        // Reads the tvRight text view nested in a row; a row without one fails with an exception
        // rather than returning an empty string.
        return ((TextView) a.findViewById(row).findViewById(R.id.tvRight)).getText().toString();
    }

    /** Clicks a date row and picks the day and time in the picker's dialogs. */
    static void pickDate(Activity a, int row, int y, int m, int d, int h) {
        a.findViewById(row).performClick();
        // The date picker is the newest dialog only if the row click opened it synchronously.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in Calendar, so pickDate(a, row, 2099, 3, 30, 18) means 30
        // April 2099 at 18:00; minutes are set to 0 on every call.
        date.updateDate(y, m, d);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitUntil(() -> true);
        // Read again after the date is confirmed, so that confirmation must already have opened
        // the time picker.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(h, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitUntil(() -> true);
    }

    /** Clicks a people row and hands back what SelectInstitutionsSingleActivity returns for it. */
    static Intent pickPeople(Activity a, int row, int code, String beanJson) {
        a.findViewById(row).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // Besides the target class, this checks the code the caller set on the picker's shared
        // static SELECT_TYPE: 110, 111 and 112 for the executor, copier and acceptor rows in these
        // tests.
        assertEquals(SelectInstitutionsSingleActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(code, SelectInstitutionsSingleActivity.Companion.getSELECT_TYPE());
        // The picker's answer goes under bean as JSON: one object for single rows, or an array of
        // objects for the copier row.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("bean", beanJson));
        return picker;
    }

    private static String person(int id, String name) {
        // Builds a person in the shape the picker returns, a display name plus an employeeBean
        // holding id and realName; the name is inserted without escaping.
        return "{\"name\":\"" + name + "\",\"employeeBean\":{\"id\":" + id + ",\"realName\":\"" + name + "\"}}";
    }

    /** A local time as AddTaskActivity sends it (UTC). */
    static String utc(int y, int m, int d, int h) {
        // The calendar reads its fields in the JVM default zone and the formatter writes them in
        // UTC with a literal Z, so in a UTC+8 zone utc(2099, 3, 30, 18) gives
        // 2099-04-30T10:00:00.000Z.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.GregorianCalendar(y, m, d, h, 0).getTime());
    }

    private static JsonObject lastTask() {
        java.util.List<JsonObject> tasks = ApiStub.start().store.all("tasks");
        // Treats the last entry as the newest insert; with no stored tasks this throws.
        return tasks.get(tasks.size() - 1);
    }

    @Test
    public void aNewTaskWithPeopleReminderAndPhotoIsUploadedThenCreated() throws Exception {
        // Before any pick, the executor row shows the current user.
        assertEquals("我", right(add, R.id.itemExecutor));
        ((ItemEditVoiceImgView) add.findViewById(R.id.itemEditVoice)).getEdit().setText("整理四月排课表");
        pickDate(add, R.id.itemEndDate, 2099, 3, 30, 18);
        pickPeople(add, R.id.itemExecutor, 110, person(4, "陈静"));
        assertEquals("陈静", right(add, R.id.itemExecutor));
        // Copier names are joined with 、 in the order they are returned.
        pickPeople(add, R.id.itemCopier, 111, "[" + person(2, "李娜") + "," + person(3, "王强") + "]");
        assertEquals("李娜、王强", right(add, R.id.itemCopier));
        pickPeople(add, R.id.itemAcceptor, 112, person(1, "张伟"));

        add.findViewById(R.id.itemRemind).performClick();
        Intent remind = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(RemindSettingActivity.class.getName(), remind.getComponent().getClassName());
        // The reminder screen returns a code, which the row shows as readable text.
        shadowOf(add).receiveResult(remind, Activity.RESULT_OK, new Intent().putExtra("remind", "ONEHOUR"));
        assertEquals("截止前一小时", right(add, R.id.itemRemind));

        RecyclerView photos = add.findViewById(R.id.ry_select_photo);
        // The photo grid fills only after layout, so its first cell, which opens the picker, may
        // not exist yet.
        AppTest.waitUntil(() -> photos.getChildCount() > 0);
        photos.getChildAt(0).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        File jpg = File.createTempFile("photo", ".jpg");
        // Three bytes are enough, because only the .jpg ending of the uploaded url is checked.
        try (FileOutputStream out = new FileOutputStream(jpg)) { out.write(new byte[]{1, 2, 3}); }
        ArrayList<BaseMedia> medias = new ArrayList<>();
        medias.add(new ImageMedia("1", jpg.getAbsolutePath()));
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, medias));

        TextView send = add.findViewById(R.id.tvHeadRight);
        // Sending is enabled once content is set; the end date is only checked at click time, as
        // the second test shows.
        assertTrue(send.isEnabled());
        send.performClick();
        // Upload and creation run asynchronously, and the screen finishing marks their end.
        AppTest.waitUntil(add::isFinishing);
        JsonObject task = lastTask();
        assertEquals("整理四月排课表", task.get("content").getAsString());
        assertEquals(4, task.get("implementUserId").getAsInt());
        // Copier ids are joined by commas in pick order, 2 then 3.
        assertEquals("2,3", task.get("sentIds").getAsString());
        assertEquals(1, task.get("acceptanceUserId").getAsInt());
        assertEquals("ONEHOUR", task.get("remindType").getAsString());
        // The end date is sent in UTC, so it is compared through utc using the same local fields.
        assertEquals(utc(2099, 3, 30, 18), task.get("endTime").getAsString());
        JsonObject photo = task.getAsJsonArray("resourceList").get(0).getAsJsonObject();
        assertEquals("IMAGE", photo.get("type").getAsString());
        assertTrue(photo.get("url").getAsString().endsWith(".jpg"));
        assertEquals("已提交", AppTest.latestToast());
    }

    @Test
    public void aTaskNeedsContentAndADeadlineNotBeforeItsStart() {
        // Counted first, so the last assertion can prove that neither rejected send stored a task.
        int before = ApiStub.start().store.all("tasks").size();
        TextView send = add.findViewById(R.id.tvHeadRight);
        assertFalse(send.isEnabled());
        ((ItemEditVoiceImgView) add.findViewById(R.id.itemEditVoice)).getEdit().setText("整理四月排课表");
        assertTrue(send.isEnabled());
        send.performClick();
        // Content alone is not enough: with no end date, the click only shows a toast.
        assertEquals("请选择截止日期", AppTest.latestToast());
        // A deadline in January 2020 is earlier than the start date the screen holds, so the send
        // is refused and the screen stays open.
        pickDate(add, R.id.itemEndDate, 2020, 0, 1, 9);
        send.performClick();
        assertEquals("截至日期不能小于开始日期", AppTest.latestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, ApiStub.start().store.all("tasks").size());
    }
}
