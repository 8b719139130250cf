/*
 * Shows one extra-cost row with a name, a price and a delete TextView. The owner supplies the
 * texts and the delete handler, and each setter looks up its TextView again by id.
 */
package cn.evmerix.xisitang.view.itemOrderView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.xisitang.R

class ItemOrderOtherCostView @JvmOverloads constructor(context: Context
                                                        , attrs: AttributeSet? = null
                                                        , defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_order_other_course_view, this)
    }
    fun setName(name:String?) {
        findViewById<TextView>(R.id.tvName).text = name
    }
    fun setPrice(price:String?) {
        findViewById<TextView>(R.id.tvPrice).text = price
    }

    /**
     * Only the tvDelete text gets the handler; clicks on the rest of the row are not handled here.
     */
    fun setTvDeleteClick(click:View.OnClickListener){
        findViewById<TextView>(R.id.tvDelete).setOnClickListener(click)
    }
}
