/*
 * Describes a settings-style row with a left side and a right side, each with an image and a text,
 * plus top and bottom divider lines and a whole-row click handler. Callers configure the row only
 * through these setters and read back the texts through the getters. BaseView adds a tag slot.
 */
package cn.evmerix.xisitang.view.optionView;

import android.text.TextWatcher;
import android.view.View;

public interface OptionItemView extends BaseView {

    /**
     * Takes a drawable resource id for the left image.
     */
    void setLeftImage(int res);

    /**
     * 设置ItemView左边的Text文字
     */
    void setLeftText(String res);

    /**
     * 设置是否可以编辑
     */
    void setLeftEditMode(boolean isEditable);

    /**
     * 设置左边tv的文字颜色
     */
    void setLeftTextColor(int color);

    /**
     * 设置左边tv中提示文字的颜色
     */
    void setLeftHintColor(int color);

    /**
     * 设置左边tv中输入的类型
     */
    void setLeftInputType(int type);

    /**
     * 隐藏顶部的线
     */
    void hideLineTop();

    /**
     * 隐藏底部的线
     */
    void hideLineBottom();

    /**
     * 设置ItemView右边的图片
     */
    void setRightImage(int res);

    /**
     * 设置右边tv的文字
     */
    void setRightText(String res);

    /**
     * 设置是否可以编辑
     */
    void setRightEditMode(boolean isEditable);

    /**
     * 设置右边tv的文字颜色
     */
    void setRightTextColor(int color);

    /**
     * 设置右边边tv中提示文字的颜色
     */
    void setRightHintColor(int color);

    /**
     * 设置右边tv中输入的类型
     */
    void setRightInputType(int type);

    /**
     * 设置ItemView右边的文字
     */
    void setRightHint(String res);

    /**
     * 设置rightTv的文字变化监听
     */
    void setRightInputWatcher(TextWatcher textWatcher);

    void setLeftInputWatcher(TextWatcher textWatcherLeft);

    /**
     * ItemView的右边的文字
     */
    String getRightText();

    /**
     * Receives the listener for a tap anywhere on the row.
     */
    void setItemClick(View.OnClickListener itemClick);

    /**
     * 设置背景颜色
     */
    void setBackgroundColor(int left);

    /**
     * Unlike hideLineBottom, this takes a flag, so the bottom line can be shown or hidden.
     */
    void showLineBottom(boolean lineVisibility);

    void setLeftHint(String leftHintText);
}
