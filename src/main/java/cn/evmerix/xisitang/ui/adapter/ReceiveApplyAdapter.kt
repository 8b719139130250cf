/*
 * Shows purchase applications as ItemReceiveApplyView rows, whether pending or already decided.
 * Each row binds the applicant, the profile of the first applying customer, and a status area
 * chosen by auditStatus. Pass, refuse and row taps are forwarded to one OnItemClickListener with
 * the bean and its bound position, and deleteItem lets the caller drop a handled row by that
 * position.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.xisitang.http.bean.employee.ReceiveApplyBean
import cn.evmerix.xisitang.view.itemReceiveApplyView.ItemReceiveApplyView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class ReceiveApplyAdapter(val mContext: Context) :
    BaseVLayoutAdapter<ReceiveApplyBean, ReceiveApplyAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemReceiveApplyView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view: ItemReceiveApplyView = holder?.itemView as ItemReceiveApplyView
        val bean = entities[position]

        //申请人信息
        view.setTvName(bean?.applyPerson?.realName)
        view.setHeadImg(bean?.applyPerson?.avatar)
        // The time value of updateTime is passed on, or 0 when either is null.
        view.setTvTime(bean?.updateTime?.time?:0)

        //申购客户信息
        val mCustomer = bean?.applyCustomers?.get(0)
        // A sex of 1 selects the true gender flag. Any other value, or a missing customer, selects
        // false, with age 0 when the customer is null.
        if (mCustomer?.sex == 1) {
            view.itemUserInfoView.setTvGenderTagStatus(true, mCustomer.age)
        } else {
            view.itemUserInfoView.setTvGenderTagStatus(false, mCustomer?.age ?: 0)
        }
        view.itemUserInfoView.setTvName(mCustomer?.name)
        view.itemUserInfoView.setTvVip(mCustomer?.memberLevel)
        view.itemUserInfoView.setTvClass(String.format("%s | %s", mCustomer?.school, mCustomer?.gradeName))
        view.itemUserInfoView.setTvTag1(mCustomer?.classifyName)
        view.itemUserInfoView.setTvTag2(mCustomer?.originName)
        view.itemUserInfoView.setTvTag3(String.format("跟进%s次", mCustomer?.followCount))

        //按钮显示隐藏
        when (bean.auditStatus) {
            //通过
            "PASS" -> {
                view.isShowStatus(true)
                view.setStatus(true, "已通过")
                view.isShowLiBottom(false)
            }
            //拒绝
            "REFUSE" -> {
                view.isShowStatus(true)
                view.setStatus(false, "已拒绝")
                view.isShowLiBottom(false)
            }
            //待审批
            "PENDING" -> {
                view.isShowStatus(false)
                if (bean.isCanAuditStatus){
                    view.isShowLiBottom(true)
                }else{
                    view.isShowLiBottom(false)
                }
            }
        }

        //通过
        view.setTvAdoptClick(View.OnClickListener {
            if (mOnItemClick != null) mOnItemClick!!.onAdoptClick(bean, position)
        })

        //拒绝
        view.setTvRefuseClick(View.OnClickListener {
            if (mOnItemClick != null) mOnItemClick!!.onRefuseClick(bean, position)
        })

        //item点击
        view.setOnClickListener(View.OnClickListener {
            if (mOnItemClick != null) mOnItemClick!!.onItemClick(bean, position)
        })
    }

    /**
     * Removes the row and redraws the whole list, so every later row rebinds with a position one
     * lower. Callers pass the position they received from a listener.
     */
    fun deleteItem(position: Int) {
        entities.removeAt(position)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onAdoptClick(receiveApplyBean: ReceiveApplyBean, position: Int)
        fun onRefuseClick(receiveApplyBean: ReceiveApplyBean, position: Int)
        fun onItemClick(receiveApplyBean: ReceiveApplyBean, position: Int)
    }

    /**
     * Stays null until setOnItemClick is called, and until then taps do nothing.
     */
    var mOnItemClick: OnItemClickListener? = null

    fun setOnItemClick(mOnItemClick: OnItemClickListener) {
        this.mOnItemClick = mOnItemClick
    }

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

}
