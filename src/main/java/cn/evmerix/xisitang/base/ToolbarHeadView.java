/*
 * Wraps a head bar built on an AppCompat Toolbar. It has the same back, title and right controls
 * as HeadView but no divider or center slot. Show methods set the listener and make their view
 * visible, and no method here hides a view, so callers hide one through the getters. The Toolbar's
 * background and the title color each take either a ready color value or a color resource id plus
 * a Context.
 */
package cn.evmerix.xisitang.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.evmerix.xisitang.R;

public class ToolbarHeadView {

    private Toolbar mToolbarHead;

    private ImageButton headBackButton;
    private ImageButton HeadRightImageButton;
    private TextView headTitle;
    /**
     * This is a TextView rather than the Button used in HeadView, so its getter returns a
     * TextView.
     */
    private TextView headRightButton;
    private TextView headBackTextButton;
    private ImageButton HeadRightImageButton2;

    public ToolbarHeadView(View parentView) {
        findViews(parentView);
    }

    /**
     * A view id missing from the inflated layout leaves its field null, and the methods that use
     * that field then throw.
     */
    private void findViews(View view) {
        mToolbarHead = view.findViewById(R.id.toolbarHead);
        headBackButton = view.findViewById(R.id.headBackButton);
        headTitle = view.findViewById(R.id.headTitle);
        headRightButton = view.findViewById(R.id.headRightButton);
        HeadRightImageButton2 = view.findViewById(R.id.HeadRightImageButton2);
        HeadRightImageButton = view.findViewById(R.id.HeadRightImageButton);
        headBackTextButton = view.findViewById(R.id.headBackTextButton);
    }


    public Toolbar getToolbar() {
        return mToolbarHead;
    }

    public ImageButton getHeadBackButton() {
        return headBackButton;
    }

    public ImageButton getHeadRightImageButton2() {
        return HeadRightImageButton2;
    }

    public TextView getHeadBackTextButton() {
        return headBackTextButton;
    }

    public TextView getHeadRightButton() {
        return headRightButton;
    }


    /**
     * 返回按键显示
     */
    public void showBackButton(View.OnClickListener click) {
        headBackButton.setOnClickListener(click);
        headBackButton.setVisibility(View.VISIBLE);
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

    /**
     * 获取标题内容
     */
    public String getTitle() {
        return headTitle.getText().toString();
    }

    public void showTitle(String text) {
        headTitle.setVisibility(View.VISIBLE);
        headTitle.setText(text);
    }

    public void showTitle(int id) {

    }

    public void showBackButton(String text, View.OnClickListener click) {
        headBackTextButton.setOnClickListener(click);
        headBackTextButton.setText(text);
        headBackTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * textColor is a ready color value, not a resource id.
     */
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
     * keeps the layout's text color.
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


    /**
     * color is a ready color value. The overload below takes a resource id instead.
     */
    public void setTitleColor(int color){
        headTitle.setTextColor(color);
    }

    public void setTitleColor(@ColorRes int color, Context mContext){
        headTitle.setTextColor(ContextCompat.getColor(mContext, color));
    }


    /**
     * The same split as setTitleColor: this form takes a color value, and the next one takes a
     * resource id resolved with the Context.
     */
    public void changeBackground(int color){
        mToolbarHead.setBackgroundColor(color);
    }

    public void changeBackground(@ColorRes int color, Context mContext){
        mToolbarHead.setBackgroundColor(ContextCompat.getColor(mContext, color));
    }

}
