/*
 * A plain record row. The layout is inflated in init, and two setters write the title and the hint
 * text directly into the child views.
 */
package cn.evmerix.xisitang.view.itemSelectStudentView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import cn.evmerix.xisitang.R
import kotlinx.android.synthetic.main.item_up_record_view.view.*
import kotlin.jvm.JvmOverloads

class ItemUpRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs,defStyle) {

    init {
        View.inflate(context,R.layout.item_up_record_view,this)
    }

    fun setTitle(string: String?){
        tvTitle.text=string
    }

    fun setHint(string: String?){
        // Null is passed straight on to the text view, with no check here.
        tvHint.text=string
    }
}
