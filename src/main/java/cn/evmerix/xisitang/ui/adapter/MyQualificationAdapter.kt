/*
 * Fills ItemMyQualificationsView rows by position alone, and the String entities are never read
 * during binding. The first two rows get a right-side status together with a colour, and every
 * later row gets only a colour.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.view.itemMyTitleView.ItemMyQualificationsView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class MyQualificationAdapter(val mContext: Context) : BaseVLayoutAdapter<String, MyQualificationAdapter.ViewHolder>() {

    var mOnItemClick: OnItemClick? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemMyQualificationsView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view = holder?.itemView as ItemMyQualificationsView

        // Position 0 gets status true with black1 and position 1 gets status false with black4.
        // From position 2 on only the colour is set, so a view recycled from row 0 or 1 keeps its
        // earlier status.
        if (position == 0){
            view.setTvRightStatus(true, R.color.black1)
        }else if (position == 1){
            view.setTvRightStatus(false, R.color.black4)
        }else{
            view.setTvRightColor(R.color.colorPrimary)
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
