/*
 * Lays out items in a three-column vlayout grid with 9dp gaps and 20dp padding on every side. Each
 * cell shows the same fixed image whatever its entity string holds, so only the number of entities
 * affects the grid.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.view.itemStudentBehaviourView.ItemStudentBehaviourView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.blankj.utilcode.util.ConvertUtils

class StudentBehavioutAdapter(val mContext: Context) : BaseVLayoutAdapter<String,StudentBehavioutAdapter.ViewHolder>() {

    var mOnItemClick: OnItemClick?= null

    override fun onMyCreateLayoutHelper(): LayoutHelper {
        val helper = GridLayoutHelper(3)
        // dp2px converts to pixels for the screen density, so spacing looks the same on all
        // devices.
        helper.setGap(ConvertUtils.dp2px(9f))
        helper.setPadding(ConvertUtils.dp2px(20f),ConvertUtils.dp2px(20f),ConvertUtils.dp2px(20f),ConvertUtils.dp2px(20f))
        // With auto-expand off, a last row with fewer than three items keeps normal cell widths
        // instead of stretching them to fill the row.
        helper.setAutoExpand(false)
        return helper
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder  = ViewHolder(ItemStudentBehaviourView(mContext))

    override fun getMyItemViewType(position: Int): Int = 0

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemView = holder?.itemView as ItemStudentBehaviourView
        itemView.setImg("http://pic33.nipic.com/20131007/13639685_123501617185_2.jpg")
    }

    fun setOnItemClick(mOnItemClick: OnItemClick){
        this.mOnItemClick = mOnItemClick
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClick{

    }
}
