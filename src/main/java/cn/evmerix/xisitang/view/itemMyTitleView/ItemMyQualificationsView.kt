/*
 * Shows a row whose right-hand TextView, tvRight, carries a label, a text color and either an
 * enabled or a locked state. The color can be given as a color string parsed by Color.parseColor,
 * or as a color resource read through ContextCompat. The two-argument setTvRightStatus overloads
 * apply the state first and the color second, so the given color is the one that stays on the
 * text.
 */
package cn.evmerix.xisitang.view.itemMyTitleView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.evmerix.xisitang.R

class ItemMyQualificationsView @JvmOverloads constructor(context: Context
                                                         , attrs: AttributeSet? = null
                                                         , defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_my_qualifications, this)
    }

    fun setTvRight(right: String?) {
        findViewById<TextView>(R.id.tvRight).text = right
    }

    fun setTvRightColor(color: String?) {
        findViewById<TextView>(R.id.tvRight).setTextColor(Color.parseColor(color))
    }

    fun setTvRightColor(@ColorRes color: Int) {
        findViewById<TextView>(R.id.tvRight).setTextColor(ContextCompat.getColor(context, color))
    }

    fun setTvRightStatus(status: Boolean, color: String?) {
        setTvRightStatus(status)
        setTvRightColor(color)
    }

    fun setTvRightStatus(status: Boolean, @ColorRes color: Int) {
        setTvRightStatus(status)
        setTvRightColor(color)
    }

    /**
     * true enables tvRight and puts the right-arrow drawable in its right slot. false disables it
     * and puts the lock drawable in its left slot instead. All four slots are set on each call, so
     * the drawable from the other state is cleared.
     */
    fun setTvRightStatus(status: Boolean) {
        if (status) {
            findViewById<TextView>(R.id.tvRight).isEnabled = true
            findViewById<TextView>(R.id.tvRight).setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_right_black, null), null)
        } else {
            findViewById<TextView>(R.id.tvRight).isEnabled = false
            findViewById<TextView>(R.id.tvRight).setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(resources, R.drawable.ic_lock_gray, null), null, null, null)
        }
    }

}
