/*
 * Shows one order card: a title with icons, a status, a child list of course entries and three
 * styled fee lines. The init block inflates the layout, creates the child adapter and connects it
 * to the recycler before any setter can run. setRecyclerData passes the course entries to that
 * adapter. Each fee setter builds a SpannableString whose leading label is styled and whose amount
 * keeps the view's default style. A click on the add-pay text is forwarded to whichever listener
 * is set when the click happens.
 */
package cn.evmerix.xisitang.view.itemOrderView

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.http.bean.order.OrderBean
import cn.evmerix.xisitang.ui.adapter.OrderChildAdapter
import com.blankj.utilcode.util.SizeUtils
import kotlinx.android.synthetic.main.item_order_view.view.*

/**
 * @Description: 项目内容的OrderView
 */

class ItemOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    // Read only when the add-pay text is clicked, so it can be set or replaced at any time,
    // directly or through setOnItemClickListener.
    var listener: ItemOrderViewListener? = null
    // Assigned in init, so it is non-null from construction on.
    var adapter: OrderChildAdapter? = null

    init {
        inflate(context, R.layout.item_order_view, this)
        adapter = OrderChildAdapter(context)

        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.adapter = adapter

        // The lambda reads listener when the click happens, so a listener set after construction
        // still receives clicks.
        tvAddPay.setOnClickListener {
            listener?.onClick()
        }
    }

    fun setRecyclerData(beans: List<OrderBean.RegistrationCourseListBean>) {
        adapter?.setData(beans)
    }

    fun setTitle(title: String?, isRefund: Boolean) {
        tvTitle.text = title
        // The start icon is always shown; the end icon appears only when isRefund is true, and 0
        // clears that slot. The relative variant places start and end by layout direction.
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_circle_people, 0,
            if (isRefund) R.drawable.ic_label else 0, 0
        )
    }

    fun setStatus(status: String?) {
        tvStatus.text = status
    }

    fun setAddPayVisible(isVis: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        tvAddPay.visibility = if (isVis) View.VISIBLE else View.GONE
    }

    fun setAllFee(fee: Double?) {
        // The spans cover indices 0 to 7, which is the six label characters plus the space; the
        // amount after that keeps the TextView's own color and size.
        val builder = SpannableString("订单金额合计 ￥$fee")
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#333333")),
            0,
            7,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        builder.setSpan(
            AbsoluteSizeSpan(SizeUtils.sp2px(16f)),
            0,
            7,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvAllFee.text = builder
    }

    fun setPayFee(fee: Double?) {
        // Here the label is four characters, so the styled range 0 to 5 covers the label plus its
        // space.
        val builder = SpannableString("已付合计 ￥$fee")
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#333333")),
            0,
            5,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        builder.setSpan(
            AbsoluteSizeSpan(SizeUtils.sp2px(16f)),
            0,
            5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvPayFee.text = builder
    }

    fun setNoPayFee(fee: Double?) {
        // Index 0 is a leading space and index 1 a comma, so the range 0 to 6 covers those two and
        // the four label characters, stopping at the space before the currency sign.
        val builder = SpannableString(" ，未付合计 ￥$fee")
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#333333")),
            0,
            6,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        builder.setSpan(
            AbsoluteSizeSpan(SizeUtils.sp2px(16f)),
            0,
            6,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvNoPayFee.text = builder
    }

    fun setOnItemClickListener(listener: ItemOrderViewListener?) {
        this.listener = listener
    }

    interface ItemOrderViewListener {
        fun onClick()
    }


}
