/*
 * Confirmation dialog built on BaseDialog. Callers chain the setters to store texts and listeners,
 * then show it; convertView copies those stored values into the dialog_alert layout when the view
 * is inflated, so the setters must be called before that. In two-button mode the left and right
 * buttons are visible; in single mode only the center button is. Each button dismisses the dialog
 * first and then calls its listener, if one was set.
 */
package cn.evmerix.xisitang.reuse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.reuse.R;

public class AlertDialog extends BaseDialog {
    private String mContent;
    private String mLeftText;
    private String mRightText;
    private String mTitle;
    private String mCenterText;
    private LeftListener mLeftListener;
    private RightListener mRightListener;
    private CenterListener mCenterListener;
    /**
     * False by default, which selects the two-button row.
     */
    private boolean isSingle = false;

    @Override
    public int setLayoutRes() {
        return R.layout.dialog_alert;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialog dialog) {
        Button cancel = holder.getView(R.id.cancel);
        LinearLayout ll_button = holder.getView(R.id.ll_button);

        Button but_delete = holder.getView(R.id.but_delete);
        Button but_center = holder.getView(R.id.but_center);
        TextView title = holder.getView(R.id.title);
        TextView contentTxt = holder.getView(R.id.content);


        // Set even in two-button mode, where the center button is then hidden.
        but_center.setText(mCenterText);
        //取消
        cancel.setText(mLeftText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener gets a dialog that is
                // already closing.
                dialog.dismiss();
                if (mLeftListener != null) {
                    mLeftListener.onListener(dialog);
                }
            }
        });
        //确定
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
        but_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mCenterListener != null) {
                    mCenterListener.onListener(dialog);
                }
            }
        });
        contentTxt.setText(mContent);


        // A null or empty title hides the title view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(mTitle)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(mTitle);
        }

        // Exactly one of the button row and the center button is visible.
        if (isSingle) {
            ll_button.setVisibility(View.GONE);
            but_center.setVisibility(View.VISIBLE);
        } else {
            ll_button.setVisibility(View.VISIBLE);
            but_center.setVisibility(View.GONE);
        }
    }

    /**
     * Empty because all setup happens once in convertView; onStart still calls this each time.
     */
    @Override
    public void bindView(ViewHolder holder, BaseDialog dialog) {

    }

    /**
     * 初始化
     */
    public AlertDialog init() {
        // Width MATCH_PARENT makes BaseDialog use the screen width minus 45 dp on each side: on a
        // 1080 px screen where 45 dp is 135 px, the dialog is 810 px wide.
        setOutCancel(true).setWidth(LinearLayout.LayoutParams.MATCH_PARENT).setMargin(45);
        return this;
    }

    /**
     * A null listener is allowed; the button then only dismisses.
     */
    public AlertDialog setLeftText(String text, LeftListener listener) {
        mLeftText = text;
        mLeftListener = listener;
        return this;
    }

    public AlertDialog setRightText(String text, RightListener listener) {
        mRightText = text;
        mRightListener = listener;
        return this;
    }

    public AlertDialog setContent(String str) {
        mContent = str;
        return this;
    }

    public AlertDialog setCenterText(String text, CenterListener listener) {
        mCenterText = text;
        mCenterListener = listener;
        return this;
    }

    public AlertDialog setSingleMode(boolean single) {
        isSingle = single;
        return this;
    }

    public AlertDialog setTitle(String title) {
        mTitle = title;
        return this;
    }


    /**
     * Each listener receives the dialog after dismiss() has been called on it.
     */
    public interface RightListener {
        void onListener(BaseDialog dialog);
    }

    public interface LeftListener {
        void onListener(BaseDialog dialog);
    }

    public interface CenterListener {
        void onListener(BaseDialog dialog);
    }
}
