/*
 * Shows a non-cancelable dialog while audio is recorded, updates its time label and level image,
 * and reports its two buttons to a listener. showRecordingDialog must run first, because it builds
 * the dialog and finds the views that updateVoiceLevel and upDateRecordingTime write to. Each
 * button dismisses the dialog and then calls the listener.
 */
package cn.evmerix.xisitang.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.util.CommonUtil;

/**
 * 录音提示框
 */
public class RecordDialogManager {

    private Dialog mDialog;
    private TextView tv_time;
    private RelativeLayout imgBg;
    private RelativeLayout imgBg2;
    private Context mContext;

    private TextView tv_cancel;
    private TextView tv_recording_end;
    private ImageView iv_recording;

    /**
     * While this is null, taps on either button do nothing, and the dialog stays open.
     */
    private OnDialogButtonListener mOnDialogButtonListener;

    public RecordDialogManager(Context context) {
        this.mContext = context;
    }

    public void showRecordingDialog() {
        // Each call builds a new Dialog and replaces the reference, so the view fields below point
        // into the latest dialog.
        mDialog = new Dialog(mContext, R.style.Theme_audioDialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_manager, null);
        mDialog.setContentView(view);
        imgBg = view.findViewById(R.id.dm_rl_bg);
        tv_time = view.findViewById(R.id.tv_time);
        tv_cancel = view.findViewById(cn.dralero.figo.R.id.tv_cancel);
        tv_recording_end = view.findViewById(R.id.tv_recording_end);
        iv_recording = view.findViewById(R.id.iv_recording);
        // The back key cannot close the dialog; only the two buttons or dismissDialog can.
        mDialog.setCancelable(false);
        mDialog.show();

        tv_recording_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDialogButtonListener != null) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mOnDialogButtonListener.onRecordingEnd();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDialogButtonListener != null) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mOnDialogButtonListener.onCancel();
                }
            }
        });
    }

    public void setOnDialogButtonListener(OnDialogButtonListener onDialogButtonListener) {
        this.mOnDialogButtonListener = onDialogButtonListener;
    }

    /**
     * 录音中
     */
    public void recording() {
    }

    /**
     * 录音时长太短
     */
    public void tooShort() {
        if (mDialog != null) {
            mDialog.isShowing();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // The reference is cleared only when the dialog was still showing. After that,
            // updateVoiceLevel draws nothing until showRecordingDialog runs again.
            mDialog = null;
        }
    }

    /**
     * 更新音量
     */
    public void updateVoiceLevel(int level) {
        // Levels outside 1 to 5 fall back to 5. For example, 0 or 7 shows ic_recording_white_5,
        // and 3 shows ic_recording_white_3.
        if (level <= 0 || level >= 6) {
            level = 5;
        }
        if (mDialog != null && mDialog.isShowing()) {
            // The drawable is found by name at runtime, so each name from ic_recording_white_1 to
            // ic_recording_white_5 must exist in the app package.
            int resId = mContext.getResources().getIdentifier("ic_recording_white_" + level, "drawable", mContext.getPackageName());
            iv_recording.setImageResource(resId);
        }
    }

    /**
     * When either method runs, the dialog has already been dismissed.
     */
    interface OnDialogButtonListener {

        void onRecordingEnd();

        void onCancel();
    }

    public void upDateRecordingTime(long time) {
        // tv_time is assigned only in showRecordingDialog, so that method must have run before
        // this one.
        String ms = CommonUtil.formatTime((int) time);
        tv_time.setText(ms);
    }

}
