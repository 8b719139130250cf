/*
 * Shows a row with left and right text read from an inflated layout. Callers set each side's text,
 * and can switch the right side into a clickable check mode. Child views are found through getters
 * on each access.
 */
package cn.evmerix.xisitang.view.itemChapterView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.xisitang.R

class ItemChapterView : RelativeLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.item_chapter_view, this)
    }

    fun setLeftText(leftText: String) {
        tvLeft.text = leftText
    }

    fun setRightText(rightText: String) {
        tvRight.text = rightText
    }

    /**
     * Hides the plain right text, shows the check text, and gives both the same listener. Later
     * setRightText calls then update a hidden view.
     */
    fun setCheck(listener: View.OnClickListener) {
        tvRightCheck.visibility = View.VISIBLE
        tvRight.visibility = View.GONE
        tvRight.setOnClickListener(listener)
        tvRightCheck.setOnClickListener(listener)
    }

    private val tvLeft: TextView
        get() = findViewById(R.id.tvLeft)

    private val tvRight: TextView
        get() = findViewById(R.id.tvRight)

    private val tvRightCheck: TextView
        get() = findViewById(R.id.tvRightCheck)
}
