/*
 * Shows TeacherBean rows with avatar, name and a check mark, and lets any number of rows be
 * checked. The checked state lives in each bean's isCheck rather than in the adapter, so it
 * survives rebinding. A caller can find every chosen teacher by reading the entities.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.custom.TeacherBean
import cn.evmerix.xisitang.view.itemSelectStudentView.ItemSelectTeacherView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class SelectTeacherAdapter(val mContext: Context) : BaseVLayoutAdapter<TeacherBean,SelectTeacherAdapter.ViewHolder>(){

    var mOnItemClick: OnItemClick? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder  = ViewHolder(ItemSelectTeacherView(mContext))

    override fun getMyItemViewType(position: Int): Int = 0

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val item = holder?.itemView as ItemSelectTeacherView
        val bean = getEntities().get(position)
        item.setImgHead(bean.avatar)
        item.setName(bean.name)
        // The check mark comes from the bean on each bind, so recycled views show the right state.
        item.setIsCheck(bean.isCheck)
        item.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The tap flips the bean first and then updates the view from it, which keeps the
                // view and the data in agreement. The listener gets only the position and must
                // read isCheck from the entity itself.
                bean.isCheck = !bean.isCheck
                item.setIsCheck(bean.isCheck)
                mOnItemClick?.onCheckPos(position)
            }
        })

    }

    fun setOnItemClick(mOnItemClick: OnItemClick){
        this.mOnItemClick = mOnItemClick
    }

    interface OnItemClick{
        fun onCheckPos(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
