/*
 * A tap records microphone audio into a fresh cache file and opens the dialog, which a 100 ms tick
 * keeps updated with the elapsed time and a 1 to 5 voice level. Every stop goes through
 * getAudioManagerRelease, which clears recorder and file. finishRecording and
 * getAudioManagerCancel therefore grab the file before they call it. They then hand the file on,
 * or delete it. Detaching the view cancels whatever is running.
 */
package cn.evmerix.xisitang.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import cn.lorrabex.base.utils.ToastHelper;

import java.io.File;

/**
 * Record button: a tap starts recording (MediaRecorder, AAC in an .m4a file in the cache) and
 * shows RecordDialogManager's dialog with the running time and the voice level. The dialog's
 * "end" button stops and hands the file and its length in ms to the AudioFinishRecorderListener;
 * its "cancel" button stops and deletes the file. Recordings under a second are dropped.
 */
public class AudioRecordButton extends AppCompatImageView {
    private static final String TAG = "AudioRecordButton";
    /**
     * In milliseconds: a recording shorter than this, say 800 ms, is deleted and reported as too
     * short.
     */
    private static final long MIN_DURATION = 1000;
    /**
     * The dialog is refreshed every 100 ms, ten times a second.
     */
    private static final long TICK = 100;

    public interface AudioFinishRecorderListener {
        void onFinished(long durationMs, String path);
    }

    private final RecordDialogManager dialogManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioFinishRecorderListener listener;
    private MediaRecorder recorder;
    private File file;
    /**
     * Taken from elapsedRealtime, so changing the wall clock does not change the measured length.
     */
    private long startTime;

    /**
     * Reschedules itself until recorder is null. Release also removes it directly.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            dialogManager.upDateRecordingTime(SystemClock.elapsedRealtime() - startTime);
            dialogManager.updateVoiceLevel(voiceLevel());
            handler.postDelayed(this, TICK);
        }
    };

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialogManager = new RecordDialogManager(context);
        dialogManager.setOnDialogButtonListener(new RecordDialogManager.OnDialogButtonListener() {
            @Override
            public void onRecordingEnd() {
                finishRecording();
            }

            @Override
            public void onCancel() {
                getAudioManagerCancel();
            }
        });
        setOnClickListener(v -> startRecording());
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    private void startRecording() {
        // A tap during a recording is ignored.
        if (recorder != null) return;
        File dir = new File(getContext().getCacheDir(), "audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".m4a");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (Exception e) {
            Log.w(TAG, "recording failed", e);
            r.release();
            file.delete();
            file = null;
            ToastHelper.ShowToast("无法录音，请检查录音权限", getContext());
            return;
        }
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        dialogManager.showRecordingDialog();
        dialogManager.recording();
        handler.post(tick);
    }

    private void finishRecording() {
        // Measured before release so teardown time is not counted.
        long duration = SystemClock.elapsedRealtime() - startTime;
        // Kept aside because getAudioManagerRelease sets file to null.
        File recorded = file;
        getAudioManagerRelease();
        // Null when nothing was recording, for example an end press after a failed start, so the
        // listener is not called.
        if (recorded == null) return;
        if (duration < MIN_DURATION) {
            dialogManager.tooShort();
            recorded.delete();
            ToastHelper.ShowToast("录音时间太短", getContext());
            return;
        }
        if (listener != null) listener.onFinished(duration, recorded.getAbsolutePath());
    }

    /** 1..5 from the recorder's peak amplitude since the last call. */
    private int voiceLevel() {
        try {
            // getMaxAmplitude runs from 0 to 32767. 10000 gives 1 + 50000/32768 = 2 in integer
            // maths, and 32767 gives 5. Any exception from the recorder gives 1.
            return Math.min(5, 1 + 5 * recorder.getMaxAmplitude() / 32768);
        } catch (Exception e) {
            return 1;
        }
    }

    /** Stops and releases the recorder (keeping the file) and closes the dialog. */
    public void getAudioManagerRelease() {
        // The tick is removed first so it cannot touch the recorder while it is being torn down.
        handler.removeCallbacks(tick);
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws when no valid data was recorded. That is only logged,
                // and release still runs.
                recorder.stop();
            } catch (Exception e) {
                Log.w(TAG, "stop failed", e);
            }
            recorder.release();
            recorder = null;
        }
        file = null;
        dialogManager.dismissDialog();
    }

    /** Stops a running recording and deletes its file. */
    public void getAudioManagerCancel() {
        // The file is taken only while recording, so a cancel after the recording has finished
        // deletes nothing.
        File recorded = recorder != null ? file : null;
        getAudioManagerRelease();
        if (recorded != null) recorded.delete();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recording still running when the view leaves the window is discarded with its file.
        getAudioManagerCancel();
        super.onDetachedFromWindow();
    }
}
