/*
 * Tests the customer detail screen and the follow-up and revisit screens it leads to, checking
 * what reaches the stub API's store. setUp binds the upload service through Robolectric so the add
 * screens can upload audio and photos, then opens the detail screen with the same extras
 * CustomerDetailActivity.start puts in and finds its web page by tag. The add menu, through menu,
 * starts screens by position: 0 a follow-up, 1 a single-institution picker, 2 a revisit. Messages
 * posted to the web page start the viewing and photo wall screens. open builds any started screen
 * from its intent, and saveToast presses save and returns the newest toast, so the checks on an
 * add screen can be read one by one.
 */
package cn.evmerix.xisitang.ui.customer;

import static cn.evmerix.xisitang.ui.customer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import cn.dralero.figo.oss.OssUploadsService;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.event.RefreshCustomEvent;
import cn.evmerix.xisitang.event.RefreshCustomerEvent;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import cn.evmerix.xisitang.ui.waitdispose.task.SelectInstitutionsSingleActivity;
import cn.evmerix.xisitang.view.itemEditView.ItemEditVoiceImgView;
import cn.evmerix.xisitang.view.itemEditView.ItemNoEditVoiceImgView;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The customer detail page with its add menu, and the follow-up and revisit records it leads to. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Kept so a test can recreate the detail screen, as on a rotation.
     */
    private org.robolectric.android.controller.ActivityController<CustomerDetailActivity> controller;
    private CustomerDetailActivity detail;
    private Fragment page;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        // The upload service binds as the system would bind it.
        OssUploadsService oss = Robolectric.setupService(OssUploadsService.class);
        // Any bindService for the upload service's component then receives this instance's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OssUploadsService.class), oss.onBind(null));
        // As CustomerDetailActivity.start(context, userId, orgId) opens it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
                .putExtra("url", cn.evmerix.xisitang.helper.H5ConstantHelper.INSTANCE.customerDetail(1, 2)).putExtra("userId", 1).putExtra("orgId", 2);
        controller = Robolectric.buildActivity(CustomerDetailActivity.class, open).setup();
        detail = controller.get();
        AppTest.waitUntil(() -> true);
        // The detail screen adds its web page under the tag "customerDetail".
        page = detail.getSupportFragmentManager().findFragmentByTag("customerDetail");
    }

    /** The screen that the detail page's add menu item opens. */
    private Intent menu(int item) {
        // The head button opens the popup list; the item is chosen by position, and the screen it
        // starts is read from the next started intent.
        detail.findViewById(R.id.HeadRightImageButton).performClick();
        detail.getListPopupWindow().performItemClick(item);
        return shadowOf(detail).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        AppTest.waitUntil(() -> true);
        return a;
    }

    private static ItemTextLRView item(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String saveToast(Activity a) {
        // If the save shows no toast, the value returned is whatever toast came before.
        a.findViewById(R.id.tvHeadRight).performClick();
        AppTest.waitUntil(() -> true);
        return AppTest.latestToast();
    }

    @Test
    public void theDetailPageShowsTheCustomerAndReloadsOnChanges() {
        assertEquals("http://127.0.0.1:18080/h5/customerDetail?id=1&orgId=2", AppTest.loadedUrl(page));
        EventBus.getDefault().post(new RefreshCustomerEvent());
        // RefreshCustomerEvent reloads the page once, while RefreshCustomEvent instead runs
        // JavaScript with onResult: the two events reach the page in different ways.
        assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
        EventBus.getDefault().post(new RefreshCustomEvent());
        assertTrue(shadowOf(webView(page)).getLastEvaluatedJavascript().contains("onResult"));
        Intent order = menu(1);
        assertEquals(SelectInstitutionsSingleActivity.class.getName(), order.getComponent().getClassName());
        // Picking the second menu entry leaves the picker's shared SELECT_TYPE at 114, which
        // decides what the picker is for.
        assertEquals(114, SelectInstitutionsSingleActivity.Companion.getSELECT_TYPE());

        // Recreated, as on a rotation: the restored page stays the only one.
        CustomerDetailActivity again = controller.recreate().get();
        AppTest.waitUntil(() -> true);
        // Exactly one WebFragment after recreation: the restored page is reused, not joined by a
        // second one.
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof cn.evmerix.xisitang.web.WebFragment).count());
    }

    @Test
    public void aFollowUpWithTextVoiceAndPhotoIsAddedFromTheDetailPage() throws IOException {
        AddFollowRecordActivity add = open(AddFollowRecordActivity.class, menu(0));
        ItemEditVoiceImgView voice = add.findViewById(R.id.itemEditVoice);
        voice.getEdit().setText("约了周六试听");
        // A recording of two seconds, ended from the recording dialog.
        voice.getVoiceManage().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_recording_end).performClick();
        // The test writes three bytes at the recorded path so the upload has a file with content
        // to send.
        String recorded = voice.getAudioLocalPath();
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(new byte[]{1, 2, 3});
        }
        RecyclerView photos = voice.findViewById(R.id.nineImageView).findViewById(R.id.ry_select_photo);
        // The first cell of the photo grid is the add cell; the photos helper picks one image
        // through it.
        photos(add, photos.getChildAt(0), "f1.png");
        pick(item(add, R.id.itemStyle), "试听邀约");
        pick(item(add, R.id.itemFollow), "微信");
        pick(item(add, R.id.itemLevel), "已成交-在读");
        add.findViewById(R.id.tvHeadRight).performClick();
        // Submitting uploads the audio and photo before saving, so the screen is waited on until
        // it finishes.
        AppTest.waitUntil(add::isFinishing);
        assertEquals("提交成功", AppTest.latestToast());

        JsonObject r = last("followRecords");
        assertEquals("约了周六试听", r.get("content").getAsString());
        assertEquals(1, r.get("followStudentId").getAsInt());
        assertEquals(2, r.get("orgId").getAsInt());
        // The stored ids are the stub's ids for the theme, method and class picked above.
        assertEquals(37, r.get("followTitleId").getAsInt());
        assertEquals(40, r.get("followMethodId").getAsInt());
        assertEquals(30, r.get("classifyId").getAsInt());
        assertEquals(1, r.get("followEmployeeId").getAsInt());
        // Both lists hold uploaded http URLs, not the local file paths.
        assertTrue(r.getAsJsonArray("audioList").get(0).getAsJsonObject().get("url").getAsString().startsWith("http"));
        assertTrue(r.getAsJsonArray("photoList").get(0).getAsJsonObject().get("url").getAsString().startsWith("http"));
    }

    @Test
    public void aFollowUpIsViewedFromThePageAndEdited() {
        // The record id travels as a string in the page's message, and the message starts the
        // viewing screen.
        post(page, "{\"method\":\"patchFollowRecord\",\"data\":{\"id\":\"1\"}}");
        LookFollowRecordActivity look = open(LookFollowRecordActivity.class, shadowOf(detail).getNextStartedActivity());
        // The record loads after the screen opens, so the wait ends once the theme row has text.
        AppTest.waitUntil(() -> !item(look, R.id.itemStyle).getRightContent().isEmpty());
        assertEquals("家长想了解春季班的上课时间。", ((ItemNoEditVoiceImgView) look.findViewById(R.id.itemEditVoice)).getEditContent());
        assertEquals("张老师", item(look, R.id.itemPeople).getRightContent());
        assertEquals("首次沟通", item(look, R.id.itemStyle).getRightContent());
        assertEquals("电话", item(look, R.id.itemMethod).getRightContent());
        assertEquals("已成交-在读", item(look, R.id.itemLevel).getRightContent());

        look.findViewById(R.id.tvHeadRight).performClick();
        // The look screen's head button starts the edit screen with the same record.
        AddFollowRecordActivity edit = open(AddFollowRecordActivity.class, shadowOf(look).getNextStartedActivity());
        ItemEditVoiceImgView voice = edit.findViewById(R.id.itemEditVoice);
        // The edit screen fills from the stored record after it opens, so the wait ends once the
        // content has text.
        AppTest.waitUntil(() -> !voice.getEditContent().isEmpty());
        assertEquals("首次沟通", item(edit, R.id.itemStyle).getRightContent());
        voice.getEdit().setText("家长确认春季班周六上课。");
        pick(item(edit, R.id.itemFollow), "面谈");
        edit.findViewById(R.id.tvHeadRight).performClick();
        AppTest.waitUntil(edit::isFinishing);
        JsonObject r = find("followRecords", 1);
        assertEquals("家长确认春季班周六上课。", r.get("content").getAsString());
        // The theme keeps its stored id 36 and the method changes to 41, while createTime keeps
        // its stored value, so the edit updates record 1 in place.
        assertEquals(36, r.get("followTitleId").getAsInt());
        assertEquals(41, r.get("followMethodId").getAsInt());
        assertTrue(r.get("createTime").getAsString().startsWith("2024-02-20T16:30"));
        // Still two records: editing added none.
        assertEquals(2, all("followRecords").size());
        // Saved without a recording: no audio entry.
        assertEquals(0, r.getAsJsonArray("audioList").size());
    }

    @Test
    public void aFollowUpNeedsContentAndItsThreeChoices() {
        AddFollowRecordActivity add = open(AddFollowRecordActivity.class, menu(0));
        assertFalse(add.findViewById(R.id.tvHeadRight).isEnabled());
        // Each save reports only the first thing missing, in order: content, theme, method, then
        // class.
        assertEquals("请填写内容", saveToast(add));
        ((ItemEditVoiceImgView) add.findViewById(R.id.itemEditVoice)).getEdit().setText("电话没人接");
        assertEquals("请选择跟进主题", saveToast(add));
        pick(item(add, R.id.itemStyle), "首次沟通");
        assertEquals("请选择跟进方式", saveToast(add));
        pick(item(add, R.id.itemFollow), "电话");
        assertEquals("请选择客户分类", saveToast(add));
        // Only the classes of customers who have signed up ("cj") are offered.
        item(add, R.id.itemLevel).performClick();
        // The class choices open in a dialog that fills after it shows.
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        android.widget.ListView offered = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        AppTest.waitUntil(() -> offered.getAdapter().getCount() > 0);
        // Two classes are offered.
        assertEquals(2, offered.getAdapter().getCount());
        // The store still has its two records, so none of the refused saves added one.
        assertEquals(2, all("followRecords").size());
    }

    @Test
    public void aRevisitIsAddedFromTheDetailPageAndViewed() {
        AddReturnRecordActivity add = open(AddReturnRecordActivity.class, menu(2));
        assertEquals("请填写内容", saveToast(add));
        ItemEditVoiceImgView voice = add.findViewById(R.id.itemEditVoice);
        // The spaces around the text are expected to be trimmed before it is stored.
        voice.getEdit().setText("  上课反馈不错  ");
        assertEquals("请选择回访主题", saveToast(add));
        pick(item(add, R.id.itemStyle), "课后回访");
        assertEquals("请选择回访方式", saveToast(add));
        pick(item(add, R.id.itemFollow), "电话");
        // A revisit checks in its own order: content, theme, method, then satisfaction.
        assertEquals("请选择满意度", saveToast(add));
        pick(item(add, R.id.itemLevel), "满意");
        RecyclerView photos = voice.findViewById(R.id.nineImageView).findViewById(R.id.ry_select_photo);
        photos(add, photos.getChildAt(0), "r1.png");
        add.findViewById(R.id.tvHeadRight).performClick();
        AppTest.waitUntil(add::isFinishing);
        assertEquals("提交成功", AppTest.latestToast());
        JsonObject r = last("revisitRecords");
        assertEquals("上课反馈不错", r.get("content").getAsString());
        assertEquals(1, r.get("revisitStudentId").getAsInt());
        assertEquals(2, r.get("orgId").getAsInt());
        assertEquals(42, r.get("revisitTitleId").getAsInt());
        assertEquals(44, r.get("revisitMethodId").getAsInt());
        // Satisfaction is stored as the stub's id for the choice picked.
        assertEquals(46, r.get("satisfaction").getAsInt());
        assertEquals(1, r.getAsJsonArray("photoList").size());
        // One photo was added and no recording, so the audio list is empty.
        assertEquals(0, r.getAsJsonArray("audioList").size());

        // The id of the record just stored is sent as a string to open it for viewing.
        post(page, "{\"method\":\"patchRevisitRecord\",\"data\":{\"id\":\"" + r.get("id").getAsInt() + "\"}}");
        LookReturnRecordActivity look = open(LookReturnRecordActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTest.waitUntil(() -> !item(look, R.id.itemStyle).getRightContent().isEmpty());
        assertEquals("上课反馈不错", ((ItemNoEditVoiceImgView) look.findViewById(R.id.itemEditVoice)).getEditContent());
        // The viewing screen shows the stored record's author and the three choices made when it
        // was added.
        assertEquals("张老师", item(look, R.id.itemPeople).getRightContent());
        assertEquals("课后回访", item(look, R.id.itemStyle).getRightContent());
        assertEquals("电话", item(look, R.id.itemMethod).getRightContent());
        assertEquals("满意", item(look, R.id.itemLevel).getRightContent());
    }

    @Test
    public void theStudentsPhotoWallShowsThePagesPhotos() {
        // The message carries two photo URLs, which become the wall's cells.
        post(page, "{\"method\":\"toStudentElegance\",\"data\":{\"photoList\":[{\"photoUrl\":\"http://127.0.0.1:18080/files/p1.png\"},"
                + "{\"photoUrl\":\"http://127.0.0.1:18080/files/p2.png\"}]}}");
        CustomerDailyActivity wall = open(CustomerDailyActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView list = wall.findViewById(R.id.ry_list);
        // The wall fills after it opens, so the wait ends once both cells are shown.
        AppTest.waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.iv_sq).performClick();
        Intent preview = shadowOf(wall).getNextStartedActivity();
        // Clicking a photo starts the image library's preview screen.
        assertEquals(com.bilibili.boxing_impl.ui.BoxingViewActivity.class.getName(), preview.getComponent().getClassName());
    }
}
