/*
 * Base for DialogFragment popups. A subclass supplies the layout id, convertView (run once per
 * view inflation) and bindView (run on every onStart). The chained setters store size, margin,
 * dim, alpha, gravity and cancel values, and initParams applies them to the dialog window in
 * onStart, once the window exists. Width and height are codes rather than sizes: 0 and the
 * LayoutParams constants select special behaviour, and any other value is taken as dp.
 */
package cn.evmerix.xisitang.reuse.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.evmerix.reuse.R;
import cn.evmerix.xisitang.reuse.util.CommonUtil;

public abstract class BaseDialog extends DialogFragment {
    @LayoutRes
    protected int layoutId;
    private float dimAmount = 0.5f;//背景遮罩的透明度
    private float alpha = 1.0f;//透明度 0-1 透明到不透明
    private int width;//宽
    private int height;//高
    /**
     * In dp, and read only when width is MATCH_PARENT.
     */
    private int margin;//左右边距
    private boolean outCancel = true;//是否外部取消
    private View mView;
    private boolean showBottom;//是否底部展示

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so the id is ready before onCreateView inflates it.
        layoutId = setLayoutRes();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the dialog attaches the returned view itself.
        mView = inflater.inflate(layoutId, container, false);
        convertView(ViewHolder.create(mView), this);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes can only be set once the dialog window exists; onStart runs on every
        // restart, so bindView can run more than once.
        initParams();
        bindView(ViewHolder.create(mView), this);
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
            }
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Width codes: 0 wraps content; MATCH_PARENT (-1) means screen width minus twice the
            // margin; WRAP_CONTENT (-2) means full width; any other value is dp, so setWidth(300)
            // converts 300 dp to pixels.
            switch (width) {
                case 0:
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    break;
                case WindowManager.LayoutParams.MATCH_PARENT:
                    params.width = metrics.widthPixels - (int) CommonUtil.convertDpToPixel(margin, getContext()) * 2;
                    break;
                case WindowManager.LayoutParams.WRAP_CONTENT:
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    params.width = (int) CommonUtil.convertDpToPixel(width, getContext());
            }

            // Height codes: 0 wraps content; WRAP_CONTENT means 65% of the screen height, so 2000
            // px gives 1300 px; MATCH_PARENT fills the screen; anything else is dp.
            switch (height) {
                case 0:
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    break;
                case WindowManager.LayoutParams.WRAP_CONTENT:
                    params.height = (int) (metrics.heightPixels * 0.65);
                    break;
                case WindowManager.LayoutParams.MATCH_PARENT:
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    params.height = (int) CommonUtil.convertDpToPixel(height, getContext());
            }

            params.dimAmount = dimAmount;
            params.alpha = alpha;
            window.setAttributes(params);
        }
        // Applies to both the back key and a touch outside the dialog.
        setCancelable(outCancel);
    }

    public BaseDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialog setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialog showBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAdded()) return;
        // The tag is the current time in milliseconds, so every show gets a distinct tag.
        // commitAllowingStateLoss does not throw when called after the host has saved its state.
        transaction.add(this, String.valueOf(System.currentTimeMillis())).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing, for example when the fragment is not attached, are printed
        // and swallowed instead of crashing.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置布局
     *
     * @return
     */
    public abstract int setLayoutRes();

    /**
     * 布局转换
     *
     * @param holder
     * @param dialog
     */
    public abstract void convertView(ViewHolder holder, BaseDialog dialog);

    /**
     * view绑定数据
     *
     * @param holder
     * @param dialog
     */
    public abstract void bindView(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
