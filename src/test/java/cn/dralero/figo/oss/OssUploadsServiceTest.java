/*
 * Drives AddFollowRecordActivity under Robolectric: it logs in, records a voice note, answers the
 * photo picker with one image, fills three choice rows and taps save. It then waits until
 * ApiStub's followRecords store grows by one. The new record's audio and photo URLs must lie under
 * ApiStub's /files/ path, and downloading them must return the exact bytes written locally, which
 * shows both files went up with their contents.
 */
package cn.dralero.figo.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.ui.select.Rows;
import cn.evmerix.xisitang.ui.customer.AddFollowRecordActivity;
import cn.evmerix.xisitang.view.itemEditView.ItemEditVoiceImgView;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A follow-up saved with a voice note and a photo: both go up through the upload service to the stand-in first. */
@RunWith(RobolectricTestRunner.class)
public class OssUploadsServiceTest {

    /**
     * The dialog shown before the click is remembered, so the wait holds until a new one is
     * showing, not the previous one. Then the option is clicked and the dialog confirmed.
     */
    private static void choose(Activity form, int row, int option) {
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(row).performClick();
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ListView list = Rows.listIn(ShadowDialog.getLatestDialog());
        Rows.click(list, option);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * Downloads the whole body at the URL.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void theVoiceAndThePhotoAreUploadedBeforeTheRecordIsSaved() throws Exception {
        AppTest.logIn("13800000001");
        Uploads.bind();
        Intent start = new Intent().putExtra("followStudentId", 1).putExtra("orgId", 2);
        AddFollowRecordActivity form = Robolectric.buildActivity(AddFollowRecordActivity.class, start).setup().get();
        ItemEditVoiceImgView editor = form.findViewById(R.id.itemEditVoice);

        // A voice note of 2 s (the recorder's file holds these bytes) and a photo from the picker.
        editor.findViewById(R.id.imVoice).performClick();
        // Advances the main looper by two seconds of simulated time while recording, so the note
        // has that length when it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_recording_end).performClick();
        // Overwrites the file at the path the editor reports, so the upload sends the bytes
        // "voice".
        Files.write(new File(editor.getAudioLocalPath()).toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        File photo = new File(form.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new ImageMedia("1", photo.getAbsolutePath()));
        form.findViewById(R.id.ry_select_photo);
        Rows.row(form.findViewById(R.id.ry_select_photo), 0).performClick();
        // The row click started the picker for a result. The test answers that exact intent with
        // RESULT_OK and the picked list under Boxing.EXTRA_RESULT, as a real pick would.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, picked));

        // Option 0 in each of the three choice rows, which are filled before saving.
        choose(form, R.id.itemStyle, 0);
        choose(form, R.id.itemFollow, 0);
        choose(form, R.id.itemLevel, 0);
        List<JsonObject> records = ApiStub.start().store.all("followRecords");
        // Records stored earlier are counted first, so the new one is found at index before.
        int before = records.size();
        form.findViewById(R.id.tvHeadRight).performClick();
        // Saving runs off the main thread, so this polls until the record arrives.
        AppTest.waitUntil(() -> records.size() == before + 1);

        JsonObject saved = records.get(before);
        String audio = saved.getAsJsonArray("audioList").get(0).getAsJsonObject().get("url").getAsString();
        String image = saved.getAsJsonArray("photoList").get(0).getAsJsonObject().get("url").getAsString();
        // The audio URL must also end in .m4a. Each message argument shows the actual URL when the
        // check fails.
        assertTrue(audio, audio.startsWith(ApiStub.start().url("/files/")) && audio.endsWith(".m4a"));
        assertTrue(image, image.startsWith(ApiStub.start().url("/files/")));
        assertArrayEquals("voice".getBytes(StandardCharsets.UTF_8), get(audio));
        assertArrayEquals("photo".getBytes(StandardCharsets.UTF_8), get(image));
        assertEquals(36, saved.get("followTitleId").getAsInt());
    }
}
