/*
 * Builds a settings row by inflating a fixed layout into this RelativeLayout and looking up its
 * children once. It then applies whichever XML attributes from the OptionViewImpl styleable are
 * present to the left and right images, texts and divider lines. Every constructor ends in the
 * three-argument one, so the children exist before attributes or any setter touch them. After
 * construction, callers adjust the same children through the OptionItemView setters. Most setters
 * change the content and visibility of one child, and several skip the update when given 0, null
 * or empty text.
 */
package cn.evmerix.xisitang.view.optionView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.xisitang.R;

/**
 * 用于自定义文本的呈现
 */
public class OptionViewImpl extends RelativeLayout implements OptionItemView {

    /**
     * Row container that takes the whole-row click listener in setItemClick.
     */
    private LinearLayout customItem;
    private ImageButton imageLeft;
    private ImageButton imageRight;
    private TextView tvLeft;
    private TextView tvRight;
    /**
     * Extra text view for a detailed address, made visible by setDetailedAddressText.
     */
    private TextView detailedAddressView;
    private View.OnClickListener itemClick;

    private TextWatcher textWatcherLeft;
    private View lineTop;
    private View lineBottom;

    public OptionViewImpl(Context context) {
        // Code-created instance: delegates with no XML attributes and no default style attribute.
        this(context, null);
    }

    public OptionViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and the child lookups must come first, because the attribute loop writes
        // straight into those children.
        init(context);
        // Reads through the theme so defStyleAttr can also supply values.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.OptionViewImpl, defStyleAttr, 0);
        // 按 R.styleable.OptionViewImpl 中的属性下标处理
        for (int i = 0; i < ta.getIndexCount(); i++) {
            // Only attributes actually set in XML are visited, so unset ones keep the layout's
            // defaults.
            int attr = ta.getIndex(i);
            if (attr == R.styleable.OptionViewImpl_optK_rightIcon) {//设置右侧图标
                imageRight.setImageDrawable(ta.getDrawable(attr));
            } else if (attr == R.styleable.OptionViewImpl_optA_leftText) {//左侧文字
                tvLeft.setText(ta.getString(attr));
                // Setting the left text or hint also forces the left text view visible.
                tvLeft.setVisibility(VISIBLE);
            } else if (attr == R.styleable.OptionViewImpl_optD_leftHint) {//左侧提示文字
                tvLeft.setHint(ta.getString(attr));
                tvLeft.setVisibility(VISIBLE);
            } else if (attr == R.styleable.OptionViewImpl_optE_leftIcon) {//左侧图标
                imageLeft.setVisibility(VISIBLE);
                imageLeft.setImageDrawable(ta.getDrawable(attr));
            } else if (attr == R.styleable.OptionViewImpl_optL_showBottomLine) {//显示底部的线
                // The mere presence of this attribute shows the bottom line; its value is never
                // read. The hide-top-line attribute below works the same way.
                lineBottom.setVisibility(VISIBLE);
            } else if (attr == R.styleable.OptionViewImpl_optI_rightTextColor) {//右侧文字颜色
                // Color attributes share one fallback parsed from a hex string. Size attributes
                // fall back to 16 and are applied in raw pixels, matching getDimension's pixel
                // result.
                tvRight.setTextColor(ta.getColor(attr, Color.parseColor("#B3B2B2")));
            } else if (attr == R.styleable.OptionViewImpl_optJ_rightTextSize) {//右侧文字大小
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(attr, 16));
            } else if (attr == R.styleable.OptionViewImpl_optF_rightText) {//右侧文字
                tvRight.setVisibility(VISIBLE);
                tvRight.setText(ta.getString(attr));
            } else if (attr == R.styleable.OptionViewImpl_optM_hideTopLine) {//隐藏顶部的线
                lineTop.setVisibility(GONE);
            } else if (attr == R.styleable.OptionViewImpl_optB_leftTextColor) {//左侧文字颜色
                tvLeft.setTextColor(ta.getColor(attr, Color.parseColor("#B3B2B2")));
            } else if (attr == R.styleable.OptionViewImpl_optG_rightHintColor) {//右侧提示文字颜色
                tvRight.setHintTextColor(ta.getColor(attr, Color.parseColor("#B3B2B2")));
            } else if (attr == R.styleable.OptionViewImpl_optH_rightHint) {//右侧提示文字
                tvRight.setHint(ta.getString(attr));
                tvRight.setVisibility(VISIBLE);
            } else if (attr == R.styleable.OptionViewImpl_optC_leftTextSize) {//左侧文字大小
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(attr, 16));
            }
        }
        // Returns the typed array to the framework; it must not be read after this.
        ta.recycle();
    }

    private void init(Context context) {
        // Inflates with this view as the root and attaches the layout's children to it, so
        // findViews searches this hierarchy.
        View itemView = LayoutInflater.from(context).inflate(R.layout.custom_item_view, this);
        findViews(itemView);
        defaultData();
    }

    private void defaultData() {

    }

    /**
     * 加载布局文件中的所有控件
     */
    private void findViews(View parent) {
        imageLeft = parent.findViewById(R.id.imageleft);
        imageRight = parent.findViewById(R.id.imageRight);
        customItem = parent.findViewById(R.id.custom_item);
        detailedAddressView = parent.findViewById(R.id.detailedAddressView);
        tvLeft = parent.findViewById(R.id.tv_left);
        tvRight = parent.findViewById(R.id.tv_right);
        lineTop = parent.findViewById(R.id.custom_line_top);
        lineBottom = parent.findViewById(R.id.custom_line_bottom);
    }

    @Override
    public void setRightImage(int res) {
        // A resource id of 0 is ignored, keeping the current image.
        if (res != 0) {
            imageRight.setImageResource(res);
        }
    }

    /**
     * 是否显示右侧的图片
     */
    public void setRightImageVisibility(int visibility) {
        imageRight.setVisibility(visibility);
    }

    @Override
    public void setLeftImage(int res) {
        // The left image becomes visible even when res is 0; in that case the current drawable
        // stays.
        imageLeft.setVisibility(VISIBLE);
        if (res != 0) {
            imageLeft.setImageResource(res);
        }
    }

    public void setShowLeftImage() {
        imageLeft.setVisibility(VISIBLE);
    }

    @Override
    public void setRightHint(String rightHintText) {
        if (!TextUtils.isEmpty(rightHintText)) {
            tvRight.setText(rightHintText);
            tvRight.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右侧是详细地址
     */
    public void setDetailedAddressText(String text) {
        detailedAddressView.setVisibility(VISIBLE);
        detailedAddressView.setText(text);
    }

    @Override
    public void setRightText(String res) {
        // Only null is skipped; an empty string still clears the text and shows the view.
        if (res != null) {
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(res);
        }
    }

    @Override
    public void setRightEditMode(boolean isEditable) {
        tvRight.setVisibility(GONE);
    }

    @Override
    public void setRightTextColor(int color) {
        // A color of 0 is ignored, so the text keeps its current color and visibility.
        if (color != 0) {
            tvRight.setVisibility(VISIBLE);
            tvRight.setTextColor(color);
        }
    }

    @Override
    public void setRightHintColor(int color) {
        if (color != 0) {
            tvRight.setVisibility(GONE);
        }
    }

    @Override
    public void setRightInputType(int type) {
        if (type != 0) {
            tvRight.setVisibility(GONE);
        }
    }

    @Override
    public void setRightInputWatcher(TextWatcher textWatcherRight) {
    }

    @Override
    public String getRightText() {
        return tvRight.getText().toString();
    }

    @Override
    public void setLeftHint(String leftHintText) {
        if (!TextUtils.isEmpty(leftHintText)) {
            tvLeft.setVisibility(GONE);
        }
    }

    @Override
    public void setLeftText(String res) {
        // Null and empty strings are both ignored here, whereas setRightText accepts an empty
        // string.
        if (!TextUtils.isEmpty(res)) {
            tvLeft.setVisibility(VISIBLE);
            tvLeft.setText(res);
        }
    }

    @Override
    public void setLeftEditMode(boolean isEditable) {
        tvLeft.setVisibility(GONE);
    }

    @Override
    public void setLeftTextColor(int color) {
        if (color != 0) {
            tvLeft.setVisibility(VISIBLE);
            tvLeft.setTextColor(color);
        }
    }

    @Override
    public void setLeftHintColor(int color) {
        if (color != 0) {
            tvLeft.setVisibility(GONE);
        }
    }

    @Override
    public void setLeftInputType(int type) {
        if (type != 0) {
            tvRight.setVisibility(GONE);
        }
    }

    @Override
    public void setLeftInputWatcher(TextWatcher textWatcherLeft) {
        this.textWatcherLeft = textWatcherLeft;
        if (this.textWatcherLeft != null) {
            tvLeft.setVisibility(GONE);
        }
    }

    public String getLeftText() {
        return tvLeft.getText().toString();
    }

    @Override
    public void setItemClick(OnClickListener itemClick) {
        this.itemClick = itemClick;
        // Enables the container and keeps its child views from taking focus, while the container
        // itself handles the click.
        customItem.setEnabled(true);
        customItem.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        customItem.setOnClickListener(this.itemClick);
    }

    @Override
    public void setBackgroundColor(int left) {

    }

    @Override
    public void showLineBottom(boolean lineVisibility) {
        // Hiding uses GONE, so the line takes no space in the layout.
        if (lineVisibility) {
            lineBottom.setVisibility(VISIBLE);
        } else {
            lineBottom.setVisibility(GONE);
        }
    }

    @Override
    public void setViewTag(Object tag) {

    }

    @Override
    public Object getViewTag() {
        return null;
    }

    @Override
    public void hideLineTop() {
        // GONE removes the top line from layout, so the row shrinks by its height.
        lineTop.setVisibility(GONE);
    }

    @Override
    public void hideLineBottom() {
        lineBottom.setVisibility(GONE);
    }

}
