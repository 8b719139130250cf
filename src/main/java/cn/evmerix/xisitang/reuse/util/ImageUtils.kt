package cn.evmerix.xisitang.reuse.util

import android.content.Context
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object ImageUtils {
    /** Puts the drawable at the end (right) of the text, keeping the other compound drawables. */
    @JvmStatic
    fun setRightImage(textView: TextView?, @DrawableRes res: Int, context: Context?) {
        if (textView == null || context == null) return
        val d = ContextCompat.getDrawable(context, res) ?: return
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
        val old = textView.compoundDrawables
        textView.setCompoundDrawables(old[0], old[1], d, old[3])
    }
}
