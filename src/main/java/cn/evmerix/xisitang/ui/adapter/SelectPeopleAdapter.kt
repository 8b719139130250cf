/*
 * Shows each CustomerBean as a row with its avatar and name, and passes taps on to the listener
 * together with that bean.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.custom.CustomerBean
import cn.evmerix.xisitang.view.itemCopyPeopleVIew.ItemCheckCopyPeopleView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class SelectPeopleAdapter(val mContext: Context) : BaseVLayoutAdapter<CustomerBean,SelectPeopleAdapter.ViewHolder>() {

    /**
     * While this is null, taps are ignored.
     */
    var mOnItemClick: OnItemClickListener? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder  = ViewHolder(ItemCheckCopyPeopleView(mContext))

    override fun getMyItemViewType(position: Int): Int = 0

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view = holder?.itemView as ItemCheckCopyPeopleView
        val bean = getEntities().get(position)
        view.setImg(bean.avatarUrl)
        view.setName(bean.name)
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The bean and the position come from the bind that attached this listener, so the
                // listener gets the row as it was last bound.
                mOnItemClick?.onItemClick(bean,position)
            }
        })
    }

    fun setOnItemClick(mOnItemClick: OnItemClickListener){
        this.mOnItemClick = mOnItemClick
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener{
        fun onItemClick(bean: CustomerBean,position: Int)
    }
}
