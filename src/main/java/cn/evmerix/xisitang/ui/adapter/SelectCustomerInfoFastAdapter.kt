/*
 * Shows a list of strings as single-choice rows: each row puts its string on the left, leaves the
 * right side blank and tints the left text with the primary color only when its index equals pos.
 * Tapping a row that is not selected stores its index, calls the listener with it and then redraws
 * every row so the old highlight clears. Tapping the selected row does nothing. setSelectPos only
 * stores the index, so the caller must notify the adapter before the change shows.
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

class SelectCustomerInfoFastAdapter(val mContext: Context) : BaseVLayoutAdapter<String,SelectCustomerInfoFastAdapter.ViewHolder>(){

    var mOnItemClick: OnItemClick?= null

    /**
     * -1 matches no index, so no row starts highlighted.
     */
    var pos = -1

    fun setSelectPos(pos: Int){
        this.pos = pos
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder  = ViewHolder(ItemTextLRView(mContext))

    override fun getMyItemViewType(position: Int): Int = 0

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view = holder?.itemView as ItemTextLRView
        view.setLeftText(getEntities().get(position))
        // Right hint and text are cleared on every bind so a recycled view never shows text left
        // over from earlier use.
        view.setRightHint("")
        view.setRightText("")
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        if(pos == position){
            view.setLeftColor(R.color.colorPrimary)
        }else{
            view.setLeftColor(R.color.black2)
        }
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(pos != position){
                    pos = position
                    mOnItemClick?.onItemClick(position)
                    // A full redraw is needed because both the newly selected row and the
                    // previously highlighted row must rebind.
                    notifyDataSetChanged()
                }
            }
        })
    }

    fun setOnItemClick(mOnItemClick: OnItemClick){
        this.mOnItemClick = mOnItemClick
    }

    // Property forms for callers that write selectPos = … / onItemClick = ….
    var selectPos: Int
        /**
         * The JvmName entries are needed because the default accessors would have the same JVM
         * signatures as setSelectPos and setOnItemClick and would not compile.
         */
        @JvmName("selectPosValue") get() = pos
        @JvmName("selectPosAssign") set(value) = setSelectPos(value)
    var onItemClick: OnItemClick?
        @JvmName("onItemClickValue") get() = mOnItemClick
        @JvmName("onItemClickAssign") set(value) { mOnItemClick = value }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClick{
        fun onItemClick(pos: Int)
    }
}
