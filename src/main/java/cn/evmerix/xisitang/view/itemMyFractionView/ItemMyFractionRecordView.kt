/*
 * Shows one row of a fraction record by inflating item_my_fraction_record into this
 * RelativeLayout. Setters write the time, title and fraction text into its TextViews, and a
 * boolean flag picks the color of the fraction text. Each setter looks up its TextView again with
 * findViewById, so the setters can be called in any order after construction.
 */
package cn.evmerix.xisitang.view.itemMyFractionView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.xisitang.R

class ItemMyFractionRecordView @JvmOverloads constructor(context: Context
                                                         , attrs: AttributeSet? = null
                                                         , defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_my_fraction_record, this)
    }

    fun setTvTime(time: String?) {
        findViewById<TextView>(R.id.tvTime).text = time
    }

    fun setTvTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setTvFraction(fraction: String?) {
        findViewById<TextView>(R.id.tvFraction).text = fraction
    }

    /**
     * true and false each set one fixed hex color on tvFraction only. The fraction text itself is
     * left as setTvFraction set it.
     */
    fun setTvFractionStatus(status: Boolean) {
        if (status) {
            findViewById<TextView>(R.id.tvFraction).setTextColor(Color.parseColor("#0DB23C"))
        } else {
            findViewById<TextView>(R.id.tvFraction).setTextColor(Color.parseColor("#FF3232"))
        }
    }

}
