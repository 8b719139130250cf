/*
 * A courseware row that inflates its layout, sets the tvContent text and hands out the ll_item
 * container.
 */
package cn.evmerix.xisitang.view.itemStudyDataView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.evmerix.xisitang.R

class ItemStudyCoursewareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.item_study_courseware_view, this)
    }

    fun setTvContent(text: String?){
        this.findViewById<TextView>(R.id.tvContent).setText(text)
    }

    fun getItem(): LinearLayout {
        return this.findViewById<LinearLayout>(R.id.ll_item)
    }

    /**
     * Property view of getItem; the JvmName keeps its generated getter from clashing with the
     * explicit getItem method, which has the same JVM signature.
     */
    val item: LinearLayout
        @JvmName("itemProperty") get() = getItem()
}
