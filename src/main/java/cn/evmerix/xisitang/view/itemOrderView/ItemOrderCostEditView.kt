/*
 * Builds an editable cost breakdown for one course of an order. initViewForData clears the liRoot
 * container and fills it with ItemTextLRView rows for the unit price, an editable hours field,
 * each extra fee and the total. The hours field is guarded by CustomInputFilter and a
 * DigitsKeyListener. Its TextWatcher parses the text into bean.purchaseQuantity, recomputes the
 * total with getAllPrice and writes it to both bean.total and the total row, so the bean passed in
 * is where the quantity and total end up.
 */
package cn.evmerix.xisitang.view.itemOrderView

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.http.bean.order.CreateOrderBean
import cn.evmerix.xisitang.reuse.util.MoneyHelper
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView

import java.util.regex.Matcher
import java.util.regex.Pattern

class ItemOrderCostEditView @JvmOverloads constructor(context: Context
                                                      , attrs: AttributeSet? = null
                                                      , defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_order_cost_edit_view, this)
    }

    fun initViewForData(bean: CreateOrderBean.RegistrationCoursesBean, addTextChangedListener: TextWatcher) {
        // Clearing first means that calling this again for another bean rebuilds the rows instead
        // of appending a second set.
        findViewById<LinearLayout>(R.id.liRoot).removeAllViews()
        setHintTitle(bean.name)

        val itemCourseCost = ItemTextLRView(context)
        itemCourseCost.setLeftText("课时单价")
        itemCourseCost.showRightView(true)
        itemCourseCost.setRightText(bean.price.toString())
        itemCourseCost.setRightRightText("元")
        findViewById<LinearLayout>(R.id.liRoot).addView(itemCourseCost)
        val itemNum = ItemTextLRView(context)
        itemNum.setLeftText("报读课时")
        itemNum.showRightView(false)
        itemNum.setRightHint("请输入课时")
        itemNum.rightEditText.filters = arrayOf<InputFilter>(CustomInputFilter())
        itemNum.setContetnInputTypeForDouble()
        itemNum.setRightRightText("课时")
        findViewById<LinearLayout>(R.id.liRoot).addView(itemNum)
        // Each extra fee only gets a display row with its own price. The total below adds
        // bean.otherFee, not a sum over this list.
        if (bean.otherFees != null) {
            for (feeBean in bean.otherFees) {
                val other = ItemTextLRView(context)
                other.setLeftText(feeBean.name)
                other.showRightView(true)
                other.setRightText(feeBean.price.toString())
                other.setRightRightText("元")
                findViewById<LinearLayout>(R.id.liRoot).addView(other)
            }
        }
        val itemAllCost = ItemTextLRView(context)
        itemAllCost.setLeftText("费用合计")
        itemAllCost.showRightView(true)
        // The starting total uses the bean's stored quantity, so a zero quantity shows formatMoney
        // of otherFee alone.
        val price = getAllPrice(bean.purchaseQuantity, bean)
        bean.total = price
        itemAllCost.setRightText(getAllPrice(bean.purchaseQuantity, bean).toString())
        itemAllCost.setRightRightText("元")
        findViewById<LinearLayout>(R.id.liRoot).addView(itemAllCost)

        // Limits typed characters to digits and the point. CustomInputFilter still decides whether
        // each insertion is kept.
        itemNum.rightEditText.keyListener = object : DigitsKeyListener() {
            override fun getInputType(): Int {
                return InputType.TYPE_NUMBER_FLAG_DECIMAL
            }

            override fun getAcceptedChars(): CharArray {
                return "1234567890.".toCharArray()
            }
        }
        itemNum.rightEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty or blank text and a lone point keep value at 0. Text ending in a point is
                // parsed without it, so "12." gives 12.
                val endStr: String = itemNum.rightEditText.text.toString()
                var value: Float = 0.0f;//输入框的String转float
                if (!TextUtils.isEmpty(endStr.trim())) {
                    if (endStr.trim() != ".") {
//                        最后一位为小数点时取小数点前的部分
                        if (TextUtils.equals(endStr[endStr.length - 1].toString(), ".")) {
                            // For "0." the caret is moved to index 2, after the point, and value
                            // stays 0.
                            if (TextUtils.equals(endStr.trim(), "0.")) {
                                itemNum.rightEditText.setSelection(2)
                            } else {
                                val str = endStr.substring(0, endStr.length - 1)
                                value = str.toFloat()
                            }
                        } else {
//                            直接转float（最后一位不是.的情况）
                            value = endStr.toFloat()
                        }
                    }
                }
                // The quantity is written back before recomputing so that bean.total matches it.
                // For example, 2.5 hours at a price of 50 with an otherFee of 30 gives 155 before
                // MoneyHelper.formatMoney.
                bean.purchaseQuantity = value
                val allPrice = getAllPrice(bean.purchaseQuantity, bean)
                bean.total = allPrice
                itemAllCost.setRightText(getAllPrice(bean.purchaseQuantity, bean).toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // This watcher is registered after the internal one, so in TextView's call order it runs
        // once bean.purchaseQuantity and bean.total are already updated.
        itemNum.rightEditText.addTextChangedListener(addTextChangedListener)
        // Done after both watchers are added. A stored zero is shown as an empty field, so the
        // hint appears instead of "0.0".
        itemNum.setRightEdit("" + if (bean.purchaseQuantity == 0f) "" else bean.purchaseQuantity.toString())
    }

    /**
     * Multiplies the hours by the unit price, adds the bean's single otherFee amount, and passes
     * the sum through MoneyHelper.formatMoney.
     */
    private fun getAllPrice(num: Float, bean: CreateOrderBean.RegistrationCoursesBean): Double {
        val total = num * bean.price + bean.otherFee
        return MoneyHelper.formatMoney(total)
    }

    /**
     * Checks each insertion into the hours field. Returning null keeps it, "" drops it, and any
     * other value replaces it.
     */
    private class CustomInputFilter : InputFilter {
        private val POINTER = "."
        private val ZERO = "0"
        val regEx = "[^0-9.]"

        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            // An empty source is a deletion, which is always allowed.
            if (TextUtils.isEmpty(source)) {
                return null
            }
            val input = source.toString()
            val output = dest.toString()
            val pattern: Pattern = Pattern.compile(regEx)
            val matcher: Matcher = pattern.matcher(source)
            val value: String = matcher.replaceAll("") // 将输入的内容替换成空<空就是被清除>
            // If removing the non-digit, non-point characters changed the source, the whole
            // insertion is dropped, not just the bad characters.
            if (source != value.trim()) {
                return ""
            }
//                不允许两个小数点
            if (output.contains(POINTER) && input.contains(POINTER)) {
                return ""
            } else if (TextUtils.isEmpty(output) && input.startsWith(POINTER)) {//小数点之前不允许输入小数点<点前面没有输出就要补零>
                // Both a leading point and a leading 0 typed into an empty field become "0.", so
                // the field never starts with a bare point or a lone zero.
                return ZERO + POINTER
            } else if (TextUtils.isEmpty(output) && input == ZERO) {//第一个不能输入0
                return ZERO + POINTER
            }
            // ms[1] is the text after the point, and "+ 1 - 1" cancels, so diff is its length less
            // what the insertion replaces. Only an insertion after the point is shortened, by that
            // many characters: one typed digit after "3.5" becomes "" and is rejected, while one
            // typed before the point, or over the decimal, is kept.
            val ms = dest.toString().split(".")
            if (ms.size > 1 && dstart > output.indexOf(POINTER)) {
                val diff = ms[1].length + 1 - 1 - (dend - dstart)
                if (diff > 0) {
                    return source?.subSequence(start, maxOf(start, end - diff))
                }
            }
            return null
        }
    }

    fun setHintTitle(title: String?) {
        // The null check lets the layout lack tvHint without crashing.
        if (findViewById<TextView>(R.id.tvHint) != null) {
            findViewById<TextView>(R.id.tvHint).text = title
        }
    }
}
