/*
 * Renders the course lines of one order as ItemOrderChildView rows in a vlayout list. Each row
 * shows the cover, name, lesson count and total price, and a tap is forwarded to the single
 * OnItemClick listener set through setOnItemClick.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.xisitang.http.bean.order.OrderBean
import cn.evmerix.xisitang.reuse.view.itemOrderChildView.ItemOrderChildView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class OrderChildAdapter(val mContext: Context) :
    BaseVLayoutAdapter<OrderBean.RegistrationCourseListBean, OrderChildAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemOrderChildView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view : ItemOrderChildView = holder?.itemView as ItemOrderChildView
        val bean = entities[position]

        view.setImg(bean.coverUrl)
        view.setTitle(bean.name)
        // purchaseQuantity becomes the lesson label, so 12 reads as "12课时". The total is printed
        // as it stands after the yuan sign.
        view.setTime("${bean.purchaseQuantity}课时")
        view.setPrice("￥${bean.total}")
        // The quantity label is always x1, whatever the bean holds.
        view.setNum("x1")
        // A tap on a course line reports to the listener (OrderAdapter opens the order).
        view.setOnClickListener { mOnItemClick?.onClick() }

    }

    var mOnItemClick : OnItemClick? = null

    fun setOnItemClick(mOnItemClick: OnItemClick){
        this.mOnItemClick = mOnItemClick
    }

    interface OnItemClick {
        fun onClick()
    }

    /**
     * Every row uses the same view, so one type covers the list.
     */
    override fun getMyItemViewType(position: Int): Int {
        return 0
    }


}
