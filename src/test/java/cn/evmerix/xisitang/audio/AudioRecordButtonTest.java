/*
 * Records voice notes on the follow-up form's voice and image editor, with the main looper's clock
 * advanced by hand instead of real time. setUp logs in, binds the upload service and builds the
 * form; record taps the microphone and idles the looper for the given time while the dialog stays
 * open. The tests then end or cancel the dialog and check the editor's views, file path and
 * duration.
 */
package cn.evmerix.xisitang.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import cn.dralero.figo.oss.Uploads;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.customer.AddFollowRecordActivity;
import cn.evmerix.xisitang.view.itemEditView.ItemEditVoiceImgView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A voice note recorded on the follow-up form: the recording dialog, its end and cancel, too short ones. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordButtonTest {
    /**
     * The form's voice editor, taken from a new form in each test.
     */
    private ItemEditVoiceImgView editor;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        // Bound before the form is built, so a bind to the upload service from the form gets the
        // service's binder.
        Uploads.bind();
        AddFollowRecordActivity form = Robolectric.buildActivity(AddFollowRecordActivity.class, new Intent()).setup().get();
        editor = form.findViewById(R.id.itemEditVoice);
    }

    /** Taps the record button and lets ms go by; returns the recording dialog. */
    private Dialog record(long ms) {
        editor.findViewById(R.id.imVoice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Moves the looper's clock on by ms, so the dialog's timer runs as if that time had
        // passed, without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return dialog;
    }

    @Test
    public void aVoiceNoteIsRecordedAndDeleted() {
        // 3200 ms of looper time shows as 00:03, the whole seconds elapsed.
        Dialog dialog = record(3200);
        assertEquals("00:03", ((TextView) dialog.findViewById(R.id.tv_time)).getText().toString());
        dialog.findViewById(R.id.tv_recording_end).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.raVoice).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.imVoice).getVisibility());
        assertEquals("00:03", ((TextView) editor.findViewById(R.id.tvVoice)).getText().toString());
        assertTrue(editor.getAudioLocalPath().endsWith(".m4a"));
        // The duration is in milliseconds: at least 3000 after 3200 ms of recording.
        assertTrue(editor.getAudioDuration() >= 3000);

        editor.findViewById(R.id.imDelete).performClick();
        // Deleting resets the path to the empty string, not to null.
        assertEquals("", editor.getAudioLocalPath());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imVoice).getVisibility());
    }

    @Test
    public void aTooShortOrCancelledRecordingIsDropped() {
        // 500 ms is too short to keep: ending shows the too-short toast and the editor keeps no
        // file.
        Dialog dialog = record(500);
        dialog.findViewById(R.id.tv_recording_end).performClick();
        assertEquals("录音时间太短", AppTest.latestToast());
        assertEquals("", editor.getAudioLocalPath());
        assertEquals(View.GONE, editor.findViewById(R.id.raVoice).getVisibility());

        dialog = record(2000);
        // A 2000 ms recording that is cancelled is dropped as well, so length alone does not keep
        // a note.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", editor.getAudioLocalPath());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imVoice).getVisibility());
    }
}
