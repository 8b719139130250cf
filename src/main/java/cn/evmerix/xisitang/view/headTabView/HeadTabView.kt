/*
 * Builds a header bar from an inflated layout, exposing a tab strip plus optional left and right
 * image buttons and a numeric badge. Each show method makes its view visible and configures it,
 * and nothing here hides them again. Child views are found through getters on every access, so
 * they depend on the constructor's inflate.
 */
package cn.evmerix.xisitang.view.headTabView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.xisitang.R

import com.google.android.material.tabs.TabLayout

class HeadTabView : RelativeLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.view_head_tab, this)
    }

    /**
     * Makes the button visible, sets its icon and sets its click handler; a second call replaces
     * both the icon and the handler.
     */
    fun showLeft(res: Int, listener: View.OnClickListener) {
        leftButton.visibility = View.VISIBLE
        leftButton.setImageResource(res)
        leftButton.setOnClickListener(listener)
    }

    fun showRight(res: Int, listener: View.OnClickListener) {
        rightButton.visibility = View.VISIBLE
        rightButton.setImageResource(res)
        rightButton.setOnClickListener(listener)
    }

    /**
     * Numbers of 99 or more are capped, so 150 displays "99", while smaller values, including zero
     * or negatives, are shown unchanged. The badge becomes visible on every call.
     */
    fun showRedNumber(number: Int) {
        tv_red_number.visibility = View.VISIBLE
        if (number >= 99) {
            tv_red_number.text = String.format("%s", 99)
        } else {
            tv_red_number.text = number.toString()
        }
    }

    /**
     * Each access looks the view up again, and fails if the layout lacks the id.
     */
    private val leftButton: ImageButton
        get() = findViewById(R.id.leftButton)

    private val rightButton: ImageButton
        get() = findViewById(R.id.rightButton)

    private val tv_red_number: TextView
        get() = findViewById(R.id.tv_red_number)

    /**
     * Public so callers can add tabs and listeners directly; it is looked up on each access.
     */
    val tabLayout: TabLayout
        get() = findViewById(R.id.tab_layout)
}
