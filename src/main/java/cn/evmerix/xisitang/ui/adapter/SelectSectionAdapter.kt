/*
 * Builds rows that all show the same fixed label with a grey right arrow and empty right text. The
 * bound row never reads its entity string, so only the number of entities affects what appears.
 * Binding attaches no click handling to the row.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

/**
 * 选择学段
 */
class SelectSectionAdapter(val mContext: Context) : BaseVLayoutAdapter<String,SelectSectionAdapter.ViewHolder>(){
    var mOnItemClick: OnItemClick? = null
    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder  = ViewHolder(ItemTextLRView(mContext))

    override fun getMyItemViewType(position: Int): Int = 0

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view = holder?.itemView as ItemTextLRView
        // The right view is made visible first so that the arrow drawable and the cleared text set
        // next actually show.
        view.showRightView(true)
        view.setRightTextRightDrawble(R.drawable.ic_arrow_right_gray)
        view.setRightText("")
        view.setLeftText("学段类别")
        view.setLeftColor(R.color.black2)
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
    }

    fun setOnItemClick(mOnItemClick: OnItemClick){
        this.mOnItemClick = mOnItemClick
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClick{
        fun onClickLookDetail(position: Int)
    }
}
