/*
 * Builds a configurable alert on top of BaseDialog: callers chain the setters to store title,
 * message, button labels and listeners, and the convertView override then pushes that stored state
 * into the dialog_alert views. The setters only write fields, so anything set after convertView
 * has run does not reach the views. Single mode swaps the left/right button row for one centre
 * button. Every button dismisses the dialog before calling its listener.
 */
package cn.evmerix.xisitang.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.dialog.BaseDialog;
import cn.evmerix.xisitang.reuse.dialog.ViewHolder;

public class AlertDialog extends BaseDialog {


    private String mTitle;
    private String mContent;
    private String mLeftText;
    private String mRightText;
    /**
     * Defaults to false, the two-button row; read only in convertView.
     */
    private boolean isSingle = false;
    private String mCenterText;

    /**
     * Optional callbacks; a null listener leaves its button as dismiss-only.
     */
    private LeftListener mLeftListener;
    private RightListener mRightListener;
    private CenterListener mCenterListener;

    @Override
    public int setLayoutRes() {
        return R.layout.dialog_alert;
    }

    /**
     * Makes the dialog cancellable from outside and passes width -1 and margin 45 to BaseDialog;
     * returns this so a setter chain can follow.
     */
    public AlertDialog init() {
        setOutCancel(true)
                .setWidth(-1)
                .setMargin(45);
        return this;
    }

    /**
     * Intentionally empty; all view setup happens in convertView.
     */
    @Override
    public void bindView(final ViewHolder holder, final BaseDialog dialog) {

    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialog dialog) {
        Button cancel = holder.getView(R.id.cancel);
        LinearLayout llButton = holder.getView(R.id.ll_button);
        Button but_delete = holder.getView(R.id.but_delete);
        Button butCenter = holder.getView(R.id.but_center);
        TextView title = holder.getView(R.id.title);
        TextView content = holder.getView(R.id.content);

        // Both button sets get labels whatever the mode; only the visibility block below decides
        // which appear.
        butCenter.setText(mCenterText);
        cancel.setText(mLeftText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss is requested before the listener runs, so listeners see an
                // already-closing dialog.
                dialog.dismiss();
                if (mLeftListener != null) {
                    mLeftListener.onListener(dialog);
                }
            }
        });
        but_delete.setText(mRightText);
        but_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mRightListener != null) {
                    mRightListener.onListener(dialog);
                }
            }
        });

        butCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mCenterListener != null) {
                    // Unlike the left and right callbacks, the centre one receives no dialog.
                    mCenterListener.onListener();
                }
            }
        });

        content.setText(mContent);

        // A null or empty title hides the title view rather than showing a blank line; the content
        // view, by contrast, stays visible even when empty.
        if (TextUtils.isEmpty(mTitle)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(mTitle);
        }

        if (isSingle) {
            llButton.setVisibility(View.GONE);
            butCenter.setVisibility(View.VISIBLE);
        } else {
            llButton.setVisibility(View.VISIBLE);
            butCenter.setVisibility(View.GONE);
        }
    }

    /**
     * Label and listener are stored together; pass null as the listener to keep dismiss-only
     * behaviour.
     */
    public AlertDialog setLeftText(String left, LeftListener leftListener) {
        this.mLeftText = left;
        mLeftListener = leftListener;
        return this;
    }

    public AlertDialog setRightText(String right, RightListener rightListener) {
        this.mRightText = right;
        mRightListener = rightListener;
        return this;
    }

    public AlertDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * The centre button only shows when single mode is on.
     */
    public AlertDialog setCenterText(String mCenterText, CenterListener centerListener) {
        this.mCenterText = mCenterText;
        mCenterListener = centerListener;
        return this;
    }

    public AlertDialog setSingleMode(boolean isSingle) {
        this.isSingle = isSingle;
        return this;
    }

    public AlertDialog setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public interface LeftListener {
        void onListener(BaseDialog dialog);
    }

    public interface RightListener {
        void onListener(BaseDialog dialog);
    }

    public interface CenterListener {
        void onListener();
    }
}
