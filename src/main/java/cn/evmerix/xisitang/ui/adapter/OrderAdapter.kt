/*
 * Binds OrderBean entries to ItemOrderView rows showing the charger names, the status, the course
 * list and the payable, paid and unpaid amounts. Taps on the row or on a child course row both
 * report the order through OnItemClick.onItemClick. The view's add-pay action reports it through
 * addPay instead. The listener is read at click time, so it can be set after binding.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.order.OrderBean
import cn.evmerix.xisitang.view.itemOrderView.ItemOrderView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class OrderAdapter(val mContext: Context) : BaseVLayoutAdapter<OrderBean, OrderAdapter.ViewHolder>() {

    var mOnItemClick: OnItemClick? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemOrderView(mContext))
    }


    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view = holder?.itemView as ItemOrderView
        val orderBean = getEntities()[position]!!

        if (orderBean.payRecords == null) {
            view.setTitle("暂无收费人", "后台录入" == orderBean.origin)
        }
        if (orderBean.payRecords != null) {
            // join up to three distinct charger names
            var chargerNames: String = ""
            var index=0
            // Stops after three names: chargers A, B, A, C, D across the records give "A、B、C、"
            // with index 3. A name already contained in the joined text is skipped. A null charger
            // or a null name is tested against "", so it is skipped before the null check.
            for (payBean in orderBean.payRecords) {
                if (index==3)break;
                if (payBean.chargerList != null) {
                    for (bean in payBean.chargerList) {
                        if (index==3)break;
                        if (chargerNames.contains(bean?.chargerName?:""))continue;
                        if (bean == null)continue
                        chargerNames += "${bean.chargerName}、"
                        index++
                    }
                }
            }
            // Drops the trailing "、" only when at least one name was added. With no names the
            // title is an empty string.
            if (index>0)
            chargerNames=chargerNames.substring(0,chargerNames.lastIndex)
                view.setTitle(chargerNames, "后台录入" == orderBean.origin)
        }

        view.setStatus(orderBean.orderStatusContent)

        // The add-pay button shows only for the statuses 待付款 and 待完款.
        when (orderBean.orderStatusContent) {
            "待付款" ->
                view.setAddPayVisible(true)
            "待完款" ->
                view.setAddPayVisible(true)
            else -> view.setAddPayVisible(false)
        }

        view.setRecyclerData(orderBean.registrationCourseList)

        view.setAllFee(orderBean.payableAmount)
        view.setPayFee(orderBean.paidFee)
        view.setNoPayFee(orderBean.unpaidFee)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnItemClick?.onItemClick(orderBean)
            }

        })

        // If the view has no child adapter, child course rows get no click handling from here.
        view.adapter?.setOnItemClick(object : OrderChildAdapter.OnItemClick {
            override fun onClick() {
                mOnItemClick?.onItemClick(orderBean)
            }

        })

        view.setOnItemClickListener(object : ItemOrderView.ItemOrderViewListener {
            override fun onClick() {
                mOnItemClick?.addPay(orderBean)
            }

        })
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }


    interface OnItemClick {
        fun onItemClick(orderBean: OrderBean)
        fun addPay(orderBean: OrderBean)//点击加缴款
    }

    fun setOnItemClick(mOnItemClick: OnItemClick) {
        this.mOnItemClick = mOnItemClick
    }
}
