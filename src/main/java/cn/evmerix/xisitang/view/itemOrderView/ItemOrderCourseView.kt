/*
 * Wraps a course row that holds a check-mark image and an embedded ItemStudyVideoView. Callers can
 * toggle the check icon and reach the inner view.
 */
package cn.evmerix.xisitang.view.itemOrderView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.view.itemCoureVideoView.ItemStudyVideoView

class ItemOrderCourseView @JvmOverloads constructor(context: Context
                                                         , attrs: AttributeSet? = null
                                                         , defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_order_course_view, this)
    }

    fun setIsCheck(isCheck: Boolean) {
        findViewById<ImageView>(R.id.imCheck).setImageResource(if (isCheck) R.drawable.ic_circle_chosen_blue
        else R.drawable.ic_circle_no_chosen_gray)
    }

    fun getItemView(): ItemStudyVideoView {
        return findViewById<ItemStudyVideoView>(R.id.itemStudyVideo)
    }

    val itemView: ItemStudyVideoView
        @JvmName("itemViewProperty") get() = getItemView()

}
