/*
 * A RelativeLayout row with a left label, a tappable imSub image whose click handler the caller
 * supplies, and an edit field that showContentEdit makes visible. The field's current text can be
 * read back through getEditContent or the editContent property.
 */
package cn.evmerix.xisitang.view.itemCustomerView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import cn.evmerix.xisitang.R
import kotlinx.android.synthetic.main.item_course_check_view.view.*

class ItemCourseCheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RelativeLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.item_course_check_view, this)
    }

    fun showContentEdit() {
        edContent.visibility = View.VISIBLE
    }

    fun setLeftText(str: String?) {
        tvLeft.text = str
    }

    fun setRightClick(click: OnClickListener) {
        imSub.setOnClickListener(click)
    }

    fun getEditContent(): String {
        return edContent.text.toString()
    }

    val editContent: String
        // Reads the field each time it is accessed instead of caching it.
        @JvmName("editContentProperty") get() = getEditContent()
}
