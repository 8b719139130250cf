/*
 * Robolectric tests for the read-only follow-up screen. setUp logs in and registers a 3000 ms clip
 * for the voice URL with ShadowMediaPlayer. It then stores a record through ApiStub and opens
 * LookFollowRecordActivity on it. The voice tests tap the play control and advance the main looper
 * with idle, so that playback and label updates happen. They then check StarrySky's state and the
 * tvVoice label. The photo test taps a grid row and inspects the activity it started.
 */
package cn.evmerix.xisitang.view.itemEditView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.ui.select.Rows;
import cn.evmerix.xisitang.ui.customer.LookFollowRecordActivity;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing_impl.ui.BoxingViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzx.starrysky.StarrySky;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A saved follow-up's voice note played back (StarrySky's stand-in) and its photos shown and previewed. */
@RunWith(RobolectricTestRunner.class)
public class ItemNoEditVoiceImgViewTest {
    /**
     * Opened activity used by every test, built anew before each one.
     */
    private LookFollowRecordActivity look;
    /**
     * Stub URL of the voice note: it is the record's audio entry and also the key that StarrySky's
     * state is queried with.
     */
    private String voice;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        voice = ApiStub.start().url("/files/voice.m4a");
        // The same media, 3000 ms long with no preparation delay, is registered under both the Uri
        // form and the plain string form, so whichever form the player is given has a known
        // duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(voice)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // look returns only once the content text is shown, so each test starts from a loaded
        // record.
        look = look(record(voice)).get();
    }

    /** A saved follow-up with the voice note and two photos. */
    private static int record(String voice) {
        // Returns the id the stub store assigns, which look passes on as the recordId extra.
        ApiStub stub = ApiStub.start();
        // One audio entry and two photo entries; the photo test expects 2 grid rows and taps index
        // 1, which must stay below that count.
        JsonObject record = JsonParser.parseString("{\"orgId\":2,\"followStudentId\":1,\"followEmployeeId\":1,\"followTitleId\":36,\"followMethodId\":39,\"classifyId\":30,"
                + "\"content\":\"电话回访\",\"audioList\":[{\"url\":\"" + voice + "\",\"fileName\":\"v\"}],"
                + "\"photoList\":[{\"url\":\"" + stub.url("/files/a.png") + "\",\"fileName\":\"a\"},{\"url\":\"" + stub.url("/files/b.png") + "\",\"fileName\":\"b\"}]}").getAsJsonObject();
        return stub.store.insert("followRecords", record).get("id").getAsInt();
    }

    private static ActivityController<LookFollowRecordActivity> look(int id) {
        // setup() takes the activity through create, start and resume, but the record arrives
        // later, hence the wait on the content text below.
        ActivityController<LookFollowRecordActivity> c = Robolectric.buildActivity(LookFollowRecordActivity.class, new Intent().putExtra("recordId", id)).setup();
        AppTest.waitUntil(() -> "电话回访".equals(((TextView) c.get().findViewById(R.id.edContent)).getText().toString()));
        return c;
    }

    /**
     * Advances the main looper's clock by ms and runs the callbacks due in that span; this is what
     * moves playback and the label forward here.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Tap starts, tap pauses, tap resumes. After 1100 ms of the 3000 ms clip the label reads
     * 00:01. After resuming, 2500 ms more passes the end (about 1100 + 2500 > 3000), so playback
     * has stopped and the label is back to its idle text.
     */
    @Test
    public void theVoiceNotePlaysPausesAndEnds() {
        TextView label = look.findViewById(R.id.tvVoice);
        look.findViewById(R.id.raVoice).performClick();
        idle(1100);
        assertTrue(StarrySky.with().isCurrMusicIsPlaying(voice));
        assertEquals("00:01", label.getText().toString());
        // A second tap on the same control pauses the clip rather than restarting it.
        look.findViewById(R.id.raVoice).performClick();
        assertTrue(StarrySky.with().isCurrMusicIsPaused(voice));
        look.findViewById(R.id.raVoice).performClick();
        idle(2500);
        assertFalse(StarrySky.with().isCurrMusicIsPlaying(voice));
        assertEquals("点击播放", label.getText().toString());
    }

    /**
     * Three other tvVoice views are built: a record with a different clip, a record with the same
     * clip whose activity is destroyed, and a destroyed AddFollowRecordActivity form. While the
     * first record plays, only its own label moves.
     */
    @Test
    public void onlyTheViewOfThePlayingNoteFollowsIt() {
        // Bound before AddFollowRecordActivity is built below, as the nine-image tests also do for
        // that form.
        cn.dralero.figo.oss.Uploads.bind();
        TextView other = look(record(ApiStub.start().url("/files/other.m4a"))).get().findViewById(R.id.tvVoice);
        // Same clip URL as look, but torn down, so this checks that a destroyed view no longer
        // follows playback of that URL.
        TextView closed = look(record(voice)).pause().stop().destroy().get().findViewById(R.id.tvVoice);
        TextView closedForm = Robolectric.buildActivity(cn.evmerix.xisitang.ui.customer.AddFollowRecordActivity.class, new Intent())
                .setup().pause().stop().destroy().get().findViewById(R.id.tvVoice);
        // The form's label is read before playback instead of assumed, so the later check only
        // asserts that it did not change.
        String formLabel = closedForm.getText().toString();
        look.findViewById(R.id.raVoice).performClick();
        idle(1100);
        assertEquals("00:01", ((TextView) look.findViewById(R.id.tvVoice)).getText().toString());
        assertEquals("点击播放", other.getText().toString());
        assertEquals("点击播放", closed.getText().toString());
        assertEquals(formLabel, closedForm.getText().toString());
        // Runs past the 3000 ms end, so the clip is over when the test finishes.
        idle(2500);
        assertFalse(StarrySky.with().isCurrMusicIsPlaying(voice));
    }

    /**
     * Tapping the photo in row 1 starts the Boxing preview with start position 1, the tapped
     * index.
     */
    @Test
    public void thePhotosAreShownAndPreviewedFromTheOneTapped() {
        RecyclerView grid = look.findViewById(R.id.ry_photo);
        assertEquals(2, grid.getAdapter().getItemCount());
        Rows.row(grid, 1).findViewById(R.id.photo).performClick();
        Intent preview = shadowOf(look).getNextStartedActivity();
        assertEquals(BoxingViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(Boxing.EXTRA_START_POS, -1));
    }
}
