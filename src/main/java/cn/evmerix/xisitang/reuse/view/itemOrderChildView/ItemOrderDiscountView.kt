/*
 * Shows a discount row with a title, a negated price and a check box that callers read or listen
 * to through getCheckBox or the checkBox property, both of which return the same view found by id.
 */
package cn.evmerix.xisitang.reuse.view.itemOrderChildView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evmerix.reuse.R
import kotlin.math.abs

class ItemOrderDiscountView : RelativeLayout {

    constructor(context: Context) :this(context, null)
    constructor(context: Context, attrs: AttributeSet?) :this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_order_discount_view, this)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * abs forces the sign, so -12.5 and 12.5 both show as "-￥12.5", null shows "-￥0.0", and whole
     * amounts keep Double formatting, e.g. "-￥3.0".
     */
    fun setPrice(price: Double?) {
        findViewById<TextView>(R.id.tvPrice).text = "-￥${abs(price ?: 0.0)}"
    }

    fun getCheckBox():CheckBox{
        return findViewById<CheckBox>(R.id.checkBox)
    }

    /**
     * JvmName keeps this getter's JVM name from clashing with getCheckBox().
     */
    val checkBox: CheckBox
        @JvmName("checkBoxProperty") get() = getCheckBox()
}
