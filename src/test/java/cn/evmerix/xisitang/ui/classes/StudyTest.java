/*
 * Tests four study screens: a chapter's courseware list, its video list and preview, the
 * principal's mailbox, and the students' showcase. Courseware is downloaded after a confirmation
 * and then opened with ACTION_VIEW. Video lengths come from ShadowMediaPlayer, and a letter is
 * stored in the ApiStub store as an opinionFeedbacks entry. fromChapter builds the intent of the
 * bridge call from chapter 3's resources in that store, filtered by resourceType. Rows are found
 * by their text through AddOrderTest.row.
 */
package cn.evmerix.xisitang.ui.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.workstation.order.AddOrderTest;
import cn.evmerix.xisitang.ui.workstation.order.PayRecordTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chapter's courseware and videos, the principal's mailbox and the students' showcase. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    @Before
    public void setUp() throws Exception {
        AppTest.forgetFileProviderRoots();
        AppTest.logIn("13800000001");
    }

    /** The chapter page's bridge call with chapter 3's resources of one type. */
    private static Intent fromChapter(String method, String listName, String type) {
        // Keeps only chapter 3's resources whose resourceType equals the given type, such as
        // "courseware" or "video".
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement r : ApiStub.start().store.find("chapters", 3).getAsJsonArray("chapterResourceRelationList"))
            if (type.equals(r.getAsJsonObject().get("resourceType").getAsString())) list.add(r);
        JsonObject data = new JsonObject();
        // The list goes in as a string property, so data reads like {"coursewareList":"[...]"} and
        // not as a nested array.
        data.addProperty(listName, list.toString());
        // The data object is written into the message as JSON, after the method name.
        return PayRecordTest.bridge("{\"method\":\"" + method + "\",\"data\":" + data + "}");
    }

    private static DialogFragment ask(StudyCourseWareActivity ware) {
        // Only a DialogFragment whose view exists counts, so a dismissed dialog makes ask return
        // null.
        for (Fragment f : ware.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment && f.getView() != null) return (DialogFragment) f;
        return null;
    }

    @Test
    public void coursewareIsDownloadedOnceAndOpened() {
        StudyCourseWareActivity ware = Robolectric.buildActivity(StudyCourseWareActivity.class, fromChapter("toCourseware", "coursewareList", "courseware")).setup().get();
        RecyclerView list = ware.findViewById(R.id.rcContent);
        AppTest.waitUntil(() -> AddOrderTest.row(list, "第3讲课件.pdf") != null);
        AddOrderTest.row(list, "第3讲课件.pdf").findViewById(R.id.ll_item).performClick();
        // The first tap asks before downloading, and but_delete confirms the download.
        AppTest.waitUntil(() -> ask(ware) != null);
        ask(ware).requireView().findViewById(R.id.but_delete).performClick();
        // peek does not consume the start, so getNextStartedActivity below still returns it.
        AppTest.waitUntil(() -> shadowOf(ware).peekNextStartedActivity() != null);
        Intent open = shadowOf(ware).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The PDF is opened by type, for any app that views application/pdf.
        assertEquals("application/pdf", open.getType());

        // Downloaded: the next tap opens it without asking.
        AddOrderTest.row(list, "第3讲课件.pdf").findViewById(R.id.ll_item).performClick();
        // No dialog is waited for here: once the file is downloaded, the tap starts the viewer at
        // once.
        assertEquals(Intent.ACTION_VIEW, shadowOf(ware).getNextStartedActivity().getAction());
    }

    @Test
    public void aVideoOfTheListPlaysInThePreview() throws Exception {
        // The length the player finds in the file, once it has prepared it for three seconds.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(video(), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(65_000, 3_000));
        // 65_000 ms is 65 seconds, shown as 01:05 in minutes and seconds; 3_000 is the preparation
        // delay.
        StudyVideoActivity videos = Robolectric.buildActivity(StudyVideoActivity.class, fromChapter("toVideo", "videoList", "video")).setup().get();
        RecyclerView list = videos.findViewById(R.id.rcContent);
        AppTest.waitUntil(() -> AddOrderTest.row(list, "第3讲视频.mp4") != null);
        // The row shows at once, in its own height; the length follows.
        assertFalse(cn.evmerix.xisitang.ui.workstation.WorkstationTest.holdsText(AddOrderTest.row(list, "第3讲视频.mp4"), "01:05"));
        // The row keeps a WRAP_CONTENT height before its length is known.
        assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, AddOrderTest.row(list, "第3讲视频.mp4").getLayoutParams().height);
        AppTest.waitUntil(() -> cn.evmerix.xisitang.ui.workstation.WorkstationTest.holdsText(AddOrderTest.row(list, "第3讲视频.mp4"), "01:05"));
        AddOrderTest.row(list, "第3讲视频.mp4").performClick();
        // The preview is built from the intent that the row click started.
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, shadowOf(videos).getNextStartedActivity()).setup().get();
        assertEquals("第3讲视频.mp4", ((TextView) preview.findViewById(R.id.tv_name)).getText().toString());
        // getDeclaredField only finds fields declared on the view's own class, not inherited ones,
        // so a field named url must exist on that exact class.
        java.lang.reflect.Field url = preview.findViewById(R.id.gsy_video).getClass().getDeclaredField("url");
        url.setAccessible(true);
        // This is the same file path that video() registers with the media player.
        assertTrue(((String) url.get(preview.findViewById(R.id.gsy_video))).endsWith("/files/chapter3-video.mp4"));
    }

    /**
     * The DataSource is keyed by the URL the app plays, so media info or an exception added for it
     * applies to that video.
     */
    private static org.robolectric.shadows.util.DataSource video() {
        return org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(ApiStub.start().url("/files/chapter3-video.mp4")));
    }

    @Test
    public void aVideoThePlayerCannotReadIsListedWithoutALength() {
        // Preparing this source throws IOException, so no length is ever found.
        org.robolectric.shadows.ShadowMediaPlayer.addException(video(), new java.io.IOException("unreachable"));
        StudyVideoActivity videos = Robolectric.buildActivity(StudyVideoActivity.class, fromChapter("toVideo", "videoList", "video")).setup().get();
        RecyclerView list = videos.findViewById(R.id.rcContent);
        AppTest.waitUntil(() -> AddOrderTest.row(list, "第3讲视频.mp4") != null);
        // The duration is left as an empty string rather than a zero length.
        assertEquals("", ((TextView) AddOrderTest.row(list, "第3讲视频.mp4").findViewById(R.id.tvDuration)).getText().toString());
    }

    @Test
    public void aLetterToThePrincipalIsSent() {
        SchoolmasterEmailActivity mail = Robolectric.buildActivity(SchoolmasterEmailActivity.class, new Intent(RuntimeEnvironment.getApplication(), SchoolmasterEmailActivity.class)).setup().get();
        // Submit is disabled while the letter is empty.
        assertFalse(mail.findViewById(R.id.tvSubmit).isEnabled());
        ((EditText) mail.findViewById(R.id.edInfo)).setText("希望增加周末班");
        ((EditText) mail.findViewById(R.id.edNotiNumber)).setText("13800000001");
        // 希望增加周末班 is 7 characters, counted against a limit of 300.
        assertEquals("已输入7/300", ((TextView) mail.findViewById(R.id.tvInfoNum)).getText().toString());
        mail.findViewById(R.id.tvSubmit).performClick();
        AppTest.waitUntil(mail::isFinishing);
        List<JsonObject> sent = ApiStub.start().store.all("opinionFeedbacks");
        // The newest letter is the last entry in opinionFeedbacks.
        JsonObject letter = sent.get(sent.size() - 1);
        assertEquals("希望增加周末班", letter.get("content").getAsString());
        // The contact number is stored as remark, and letters from this screen have type MAILBOX.
        assertEquals("13800000001", letter.get("remark").getAsString());
        assertEquals("MAILBOX", letter.get("type").getAsString());
    }

    @Test
    public void theShowcaseIsAGridOfPlaceholdersAsTheCodeHasIt() {
        StudentBehaviourActivity showcase = Robolectric.buildActivity(StudentBehaviourActivity.class, new Intent(RuntimeEnvironment.getApplication(), StudentBehaviourActivity.class)).setup().get();
        RecyclerView grid = showcase.findViewById(R.id.rcContent);
        // The only check is that the grid reaches exactly 11 items.
        AppTest.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 11);
    }
}
