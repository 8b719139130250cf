/*
 * Wraps the inflated head bar and gives typed access to its back image button, back text button,
 * title, right text button, two right image buttons, divider and center slot. Show methods attach
 * the click listener and turn their view on. Apart from the head area, divider and back-text
 * toggles, replaceRightButton is the one place that turns a right button off. Text colors differ
 * by method: some take a color resource id resolved with a Context, others take a ready color
 * value.
 */
package cn.evmerix.xisitang.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import cn.evmerix.xisitang.R;

public class HeadView {

    private RelativeLayout headArea;
    private ImageButton headBackButton;
    private ImageButton HeadRightImageButton;
    private TextView headTitle;
    private Button headRightButton;
    private TextView headBackTextButton;
    private ImageButton HeadRightImageButton2;
    private View headDivideLine;
    private FrameLayout mCenterCustomView;

    public ImageButton getHeadBackButton() {
        return headBackButton;
    }

    public ImageButton getHeadRightImageButton2() {
        return HeadRightImageButton2;
    }

    public ImageButton getHeadRightImageButton() {
        return HeadRightImageButton;
    }

    public void showHeadBackTxtButton() {
        headBackTextButton.setVisibility(View.VISIBLE);
    }

    public void hideHeadBackTxtButton() {
        headBackTextButton.setVisibility(View.GONE);
    }

    public TextView getHeadBackTxtButton() {
        return headBackTextButton;
    }

    private void findViews(View view) {
        headArea = view.findViewById(R.id.headArea);
        headBackButton = view.findViewById(R.id.headBackButton);
        headTitle = view.findViewById(R.id.headTitle);
        headRightButton = view.findViewById(R.id.headRightButton);
        HeadRightImageButton2 = view.findViewById(R.id.HeadRightImageButton2);
        HeadRightImageButton = view.findViewById(R.id.HeadRightImageButton);
        headDivideLine = view.findViewById(R.id.head_divide_line);

        headBackTextButton = view.findViewById(R.id.headBackTextButton);
        mCenterCustomView = view.findViewById(R.id.fl_center_custom_view);
    }

    /**
     * No visibility is set here, so each view starts as the layout defines it.
     */
    public HeadView(View parentView) {
        findViews(parentView);
    }

    public void showBaseHead() {
        headArea.setVisibility(View.VISIBLE);
    }

    public void hideBaseHead() {
        headArea.setVisibility(View.GONE);
    }


    public void showTitle(String text) {
        headTitle.setVisibility(View.VISIBLE);
        headTitle.setText(text);
    }

    public void showTitle(int id) {
    }

    /**
     * 获取标题内容
     */
    public String getTitle() {
        return headTitle.getText().toString();
    }

    /**
     * 返回按键显示
     */
    public void showBackButton(View.OnClickListener click) {
        headBackButton.setOnClickListener(click);
        headBackButton.setVisibility(View.VISIBLE);
    }

    public void setCenterCustomView(View view) {
        mCenterCustomView.setVisibility(View.VISIBLE);
        // Any earlier custom view is removed first, so the slot holds one view at a time. The
        // given view must not already have a parent, or addView throws.
        mCenterCustomView.removeAllViews();
        mCenterCustomView.addView(view);
    }

    /**
     * 返回按键显示
     *
     * @param imgId 返回按键图标
     * @param click 返回点击事件
     */
    public void showBackButton(int imgId, View.OnClickListener click) {
        // The icon replaces the layout's image before the button is shown.
        headBackButton.setOnClickListener(click);
        headBackButton.setImageResource(imgId);
        headBackButton.setVisibility(View.VISIBLE);
    }

    public void showBackButton(String text, View.OnClickListener click) {
        headBackTextButton.setOnClickListener(click);
        headBackTextButton.setText(text);
        headBackTextButton.setVisibility(View.VISIBLE);
    }

    public void showBackButton(String text, int textColor, View.OnClickListener click) {
        headBackTextButton.setOnClickListener(click);
        headBackTextButton.setText(text);
        headBackTextButton.setTextColor(textColor);
        headBackTextButton.setVisibility(View.VISIBLE);
    }


    public void showHeadRightButton(String text, View.OnClickListener click) {
        headRightButton.setOnClickListener(click);
        headRightButton.setVisibility(View.VISIBLE);
        headRightButton.setText(text);
    }

    /**
     * color is a color resource id resolved with the given context. The two-argument overload
     * leaves the text color unchanged.
     */
    public void showHeadRightButton(String text, @ColorRes int color, Context mContext, View.OnClickListener click) {
        headRightButton.setOnClickListener(click);
        headRightButton.setVisibility(View.VISIBLE);
        headRightButton.setTextColor(ContextCompat.getColor(mContext, color));
        headRightButton.setText(text);
    }


    public void showHeadRightImageButton(int imgId, View.OnClickListener click) {
        HeadRightImageButton.setOnClickListener(click);
        HeadRightImageButton.setVisibility(View.VISIBLE);
        HeadRightImageButton.setImageResource(imgId);
    }

    /***
     * @param type  0 text  !0 img
     */
    public void replaceRightButton(int type, String text, int imgId, @ColorRes int color, Context mContext, View.OnClickListener click) {
        if (type == 0) {
            HeadRightImageButton.setVisibility(View.GONE);
            headRightButton.setOnClickListener(click);
            headRightButton.setVisibility(View.VISIBLE);

            headRightButton.setTextColor(ContextCompat.getColor(mContext, color));
            headRightButton.setText(text);
        } else {
            headRightButton.setVisibility(View.GONE);
            HeadRightImageButton.setOnClickListener(click);
            HeadRightImageButton.setVisibility(View.VISIBLE);
            HeadRightImageButton.setImageResource(imgId);
        }
    }

    public void showHeadRightImageButton2(int imgId, View.OnClickListener click) {
        HeadRightImageButton2.setOnClickListener(click);
        HeadRightImageButton2.setVisibility(View.VISIBLE);
        HeadRightImageButton2.setImageResource(imgId);
    }

    /**
     * resource is a resource id applied as the background. changeThemeStyle passes a color
     * resource here.
     */
    public void changeHeadBackground(int resource) {
        headArea.setBackgroundResource(resource);
    }


    /**
     * The right button's text color is left as it was.
     */
    public void changeThemeStyle() {
        changeHeadBackground(R.color.colorPrimary);
        changeTitleTextColor(Color.WHITE);
        hideDivideLine();
    }

    public void changeTitleTextColor(int color) {
        headTitle.setTextColor(color);
    }

    /**
     * color is a ready color value, not a resource id.
     */
    public void changeTitleRightTextColor(int color) {
        headRightButton.setTextColor(color);
    }

    public void hideDivideLine() {
        headDivideLine.setVisibility(View.GONE);
    }

    public void showDivideLine() {
        headDivideLine.setVisibility(View.VISIBLE);
    }

    /**
     * 获取右边按钮
     */
    public Button getHeadRightButton() {
        return headRightButton;
    }

    /**
     * 设置右侧按钮样式
     */
    public void setHeadRightButtonStyle(Context mContext, int drawable) {
        // drawable is a drawable resource id set as the background, and the button is shown as
        // well.
        headRightButton.setVisibility(View.VISIBLE);
        headRightButton.setBackgroundResource(drawable);
    }
}
