/*
 * Builds a light-mode title bar. Construction inflates the head layout, paints it white with a
 * black back arrow and dark title, and switches the host activity's status bar to light mode.
 * Later calls fill in the title, back icon and right-hand image or text, each making its view
 * visible as it sets it. Views are looked up by id on every call, so the getters return the same
 * views the setters change.
 */
package cn.evmerix.xisitang.reuse.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import cn.evmerix.reuse.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class BaseLightModeHeadView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The context must be an Activity, because any other context makes the cast for the status bar
     * call throw ClassCastException.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_base_head, this)
        findViewById<RelativeLayout>(R.id.layoutHeadView).setBackgroundColor(context.resources.getColor(R.color.white))
        findViewById<ImageView>(R.id.ivHeadBack).setImageResource(R.drawable.ic_arrow_left_return_black)
        findViewById<TextView>(R.id.tvHeadTitle).setTextColor(context.resources.getColor(R.color.black1))
        QMUIStatusBarHelper.setStatusBarLightMode(context as Activity)
    }


    /**
     * If show is true, the spacer takes the status bar height from QMUIStatusBarHelper, otherwise
     * height 0 collapses it. It is repainted white in both cases.
     */
    fun isShowStatusView(show: Boolean) {
        findViewById<View>(R.id.statusBarView).setBackgroundColor(context.resources.getColor(R.color.white))
        findViewById<View>(R.id.statusBarView).layoutParams.height = if (show) QMUIStatusBarHelper.getStatusbarHeight(context) else 0
    }

    /**
     * The title is also made visible. The default colour #333333 is parsed on each call that omits
     * color.
     */
    fun setTitle(title: String?, @ColorInt color: Int = Color.parseColor("#333333")) {
        findViewById<TextView>(R.id.tvHeadTitle).apply {
            text = title
            setTextColor(color)
            visibility = View.VISIBLE
        }
    }

    /**
     * resId comes before listener, so a caller keeping the default arrow must pass listener by
     * name.
     */
    fun setBackIcon(@DrawableRes resId: Int = R.drawable.ic_arrow_left_return_black, listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.ivHeadBack).apply {
            setImageResource(resId)
            setOnClickListener(listener)
            visibility = View.VISIBLE
        }
    }

    fun setRightImage(@DrawableRes resId: Int, listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.ivHeadRight).apply {
            setImageResource(resId)
            setOnClickListener(listener)
            visibility = View.VISIBLE
        }
    }

    /**
     * The container layoutHeadRight is shown too, because a visible text inside a hidden parent
     * stays off screen.
     */
    fun setRightText(text: String, listener: View.OnClickListener) {
        findViewById<TextView>(R.id.tvHeadRight).text = text
        findViewById<TextView>(R.id.tvHeadRight).setOnClickListener(listener)
        findViewById<TextView>(R.id.tvHeadRight).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.layoutHeadRight).visibility = View.VISIBLE
    }

    /**
     * Like the two-argument form, but it keeps any listener set earlier.
     */
    fun setRightText(text: String) {
        findViewById<TextView>(R.id.tvHeadRight).text = text
        findViewById<TextView>(R.id.tvHeadRight).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.layoutHeadRight).visibility = View.VISIBLE
    }

    /**
     * Only restyles tvHeadRight and leaves its visibility unchanged, so it appears only after a
     * setRightText call.
     */
    fun setRightTextStyle(@DrawableRes bg: Int,@ColorInt textColor: Int) {
        findViewById<TextView>(R.id.tvHeadRight).setBackgroundResource(bg)
        findViewById<TextView>(R.id.tvHeadRight).setTextColor(textColor)
    }

    // Property form of getRightText() for callers that write .rightText.
    val rightText: TextView
        @JvmName("rightTextProperty") get() = getRightText()

    fun getRightText(): TextView {
        return findViewById(R.id.tvHeadRight)
    }

    fun getRightImage(): ImageView {
        return findViewById(R.id.ivHeadRight)
    }
}
