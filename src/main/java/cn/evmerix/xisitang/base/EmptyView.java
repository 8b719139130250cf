/*
 * Wraps the inflated empty-state layout: an area holding an image, a text and a reload button. The
 * constructor hides the area, the image and the button, so nothing shows until a show method is
 * called. The setEmptyView variants only fill in the image and text, while the showEmptyView
 * variants also make the area visible. Reload can be wired to the whole area or to the button,
 * each with its own listener.
 */
package cn.evmerix.xisitang.base;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.xisitang.R;

public class EmptyView {

    private FrameLayout baseEmptyArea;

    private ImageView emptyImageView;
    private TextView emptyTextView;
    private Button baseReload;

    private void findViews(View view) {
        baseEmptyArea = view.findViewById(R.id.base_empty_area);
        emptyImageView = view.findViewById(R.id.emptyImageView);
        emptyTextView = view.findViewById(R.id.emptyTextView);
        baseReload = view.findViewById(R.id.base_reload);
    }

    public EmptyView(View parentView) {
        this.findViews(parentView);
        // The text view keeps its layout visibility. setEmptyViewText is the one method that
        // forces it visible.
        emptyImageView.setVisibility(View.GONE);
        baseReload.setVisibility(View.GONE);
        baseEmptyArea.setVisibility(View.GONE);
    }

    /**
     * 显示空数据
     */
    public void showEmptyView() {
        baseEmptyArea.setVisibility(View.VISIBLE);
    }

    /**
     * 获取空页面视图
     */
    public View getBaseEmptyView() {
        return baseEmptyArea;
    }

    public void hideEmptyView() {
        baseEmptyArea.setVisibility(View.GONE);
    }

    public void setReloadOnClick(View.OnClickListener onClickListener) {
        // The listener goes on the whole area, so a tap anywhere on the empty page triggers it.
        // The button's listener is set separately in setButton.
        baseEmptyArea.setOnClickListener(onClickListener);
    }

    /**
     * 清除点击刷新事件
     */
    public void cleanReloadOnClick() {
        baseEmptyArea.setOnClickListener(null);
    }

    /**
     * 隐藏默认按钮
     */
    public void hideButton() {
        baseReload.setVisibility(View.GONE);
    }

    /**
     * 显示默认按钮
     */
    public void setButton() {
        baseReload.setVisibility(View.VISIBLE);
    }

    /**
     * 设置结果页面的按钮
     *
     * @param background 背景
     * @param textColor  文字颜色
     * @param listener   点击事件
     */
    public void setButton(int background, int textColor, View.OnClickListener listener) {
        // background is a drawable resource id, but textColor is a ready color value, not a
        // resource id.
        baseReload.setVisibility(View.VISIBLE);
        baseReload.setBackgroundResource(background);
        baseReload.setTextColor(textColor);
        baseReload.setOnClickListener(listener);
    }

    /**
     * 显示空数据
     *
     * @param img  图片id
     * @param text 文字
     */
    public void showEmptyView(int img, String text) {
        emptyTextView.setText(text);
        emptyImageView.setImageResource(img);
        emptyImageView.setVisibility(View.VISIBLE);
        showEmptyView();
    }


    public void setEmptyView(int img, String text) {
        emptyTextView.setText(text);
        emptyImageView.setImageResource(img);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    /**
     * color is a ready color value passed straight to setTextColor.
     */
    public void setEmptyView(int img, String text, int color) {
        emptyTextView.setText(text);
        emptyTextView.setTextColor(color);
        emptyImageView.setImageResource(img);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    public void setEmptyViewBackground(int color) {
        baseEmptyArea.setBackgroundColor(color);
    }

    public void setEmptyViewText(String text) {
        emptyTextView.setText(text);
        emptyTextView.setVisibility(View.VISIBLE);
    }


    /**
     * Unlike the two-argument form, this leaves the text as it was.
     */
    public void showEmptyView(int img) {
        emptyImageView.setImageResource(img);
        emptyImageView.setVisibility(View.VISIBLE);
        showEmptyView();
    }
}
