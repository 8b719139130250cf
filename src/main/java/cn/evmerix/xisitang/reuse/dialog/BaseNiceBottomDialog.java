/*
 * Base for material bottom-sheet dialogs. A subclass supplies the layout, convertView and whether
 * the sheet opens fully expanded. Calls run in this order: onCreate reads the layout id,
 * onCreateView inflates the view and runs convertView, and onStart expands the sheet if asked and
 * then applies height, dim and alpha. show adds the dialog under the fixed tag "dialog" and
 * declines if any fragment with that tag is already in the manager, so one FragmentManager holds
 * at most one of these at a time.
 */
package cn.evmerix.xisitang.reuse.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.reuse.R;
import cn.evmerix.xisitang.reuse.util.CommonUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseNiceBottomDialog extends BottomSheetDialogFragment {
    protected boolean defaultStyle;//是否为默认样式
    @LayoutRes
    protected int layoutId;
    /**
     * Set to the hosting activity in onCreateView and null before it.
     */
    protected Context mContext;
    protected RecyclerView.Adapter mAdapter;

    private float dimAmount = 0.5f;//背景遮罩的透明度
    private float alpha = 1.0f;//透明度 0-1 透明到不透明
    /**
     * 0 wraps content, MATCH_PARENT fills the screen, and any other value is dp.
     */
    private int height;//高

    private BottomSheetBehavior<FrameLayout> behavior;

    /**
     * Shared by every instance, which is what lets show detect an existing sheet.
     */
    private String ADD_TAG = "dialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = setLayoutRes();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet container exists only once the dialog is shown, so it is looked up here.
        // STATE_EXPANDED opens the sheet fully rather than at peek height.
        if (isExpanded()) {
            View view = ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
            if (view != null) {
                behavior = BottomSheetBehavior.from((FrameLayout) view);
                //这里通过behavior设置BottomSheet弹窗的展开方式为，直接将弹窗展开
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
        initParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        View view = inflater.inflate(layoutId, container, false);
        convertView(ViewHolder.create(view), this);
        return view;
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Only 0 and MATCH_PARENT are codes here; every other value, including negative ones,
            // is treated as dp.
            switch (height) {
                case 0:
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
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
    }

    public BaseNiceBottomDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceBottomDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceBottomDialog setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment dialog = findFragment(fragmentManager);
        // Declines if this instance is already added, or if another fragment already holds the
        // shared tag.
        if (isAdded() || null != dialog) return;
        transaction.add(this, ADD_TAG);
        // A plain commit throws if it runs after the host activity has saved its state.
        transaction.commit();
    }

    private Fragment findFragment(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(ADD_TAG);
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing are printed and swallowed instead of crashing.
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
     * 设置context
     *
     * @return
     */
    public abstract Context setContext();

    /**
     * 布局转换
     *
     * @param holder
     * @param dialog
     */
    public abstract void convertView(ViewHolder holder, BaseNiceBottomDialog dialog);

    /**
     * 是否为展开样式
     *
     * @return
     */
    public abstract boolean isExpanded();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
