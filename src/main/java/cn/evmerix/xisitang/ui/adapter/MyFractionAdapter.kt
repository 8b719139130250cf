/*
 * Binds GradeBean score records to ItemMyFractionRecordView rows, showing the project name, the
 * formatted update time and a signed score whose style follows the record type. Every row uses
 * view type 0.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.employee.GradeBean
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.view.itemMyFractionView.ItemMyFractionRecordView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class MyFractionAdapter(val mContext: Context) : BaseVLayoutAdapter<GradeBean, MyFractionAdapter.ViewHolder>() {

    var mOnItemClick: OnItemClick? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemMyFractionRecordView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view = holder?.itemView as ItemMyFractionRecordView
        val bean = getEntities()[position]!!

        view.setTvTitle(bean.projectName)
        // The .time value of updateTime is passed to DateUtils.formatDataTime for display.
        view.setTvTime(DateUtils.formatDataTime(bean.updateTime.time))
        // ADD_POINTS shows status true and, for a score of 5, "+5"; SUBTRACT_POINTS shows status
        // false and "-5". Any other type sets neither, so a recycled view keeps the fraction it
        // showed before.
        when(bean.type){
            "ADD_POINTS" ->{
                view.setTvFractionStatus(true)
                view.setTvFraction(String.format("+%s", bean.score))
            }
            "SUBTRACT_POINTS"->{
                view.setTvFractionStatus(false)
                view.setTvFraction(String.format("-%s", bean.score))
            }
        }

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }


    interface OnItemClick {
        fun onClickLookDetail(position: Int)
    }

    fun setOnItemClick(mOnItemClick: OnItemClick) {
        this.mOnItemClick = mOnItemClick
    }
}
