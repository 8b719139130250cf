/*
 * Shows TypeBean options as single-choice ItemTextLRView rows with only the left text filled. The
 * row whose id equals selectID gets colorPrimary text and the rest get black2. A tap on a
 * different option stores its id, reports the position to OnItemClick and redraws every row so the
 * highlight moves.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class SelectCustomerInfoAdapter(val mContext: Context) : BaseVLayoutAdapter<TypeBean, SelectCustomerInfoAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemTextLRView(mContext))
    }

    /**
     * A value of -1 means nothing is selected until setSelectedId or a tap stores an id.
     * setSelectedId alone does not redraw the list.
     */
    private var selectID = -1
    fun setSelectedId(selectId: Int) {
        this.selectID = selectId
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemTextLRView = holder?.itemView as ItemTextLRView
        val item = entities[position]

        itemTextLRView.setLeftText(item.name)
        itemTextLRView.setRightHint("")
        itemTextLRView.setRightText("")
        // The right hint, right text and background are set on every bind, so a reused row carries
        // nothing over.
        itemTextLRView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))

        if(item.id == selectID){
            itemTextLRView.setLeftColor(R.color.colorPrimary)
        }else{
            itemTextLRView.setLeftColor(R.color.black2)
        }

        itemTextLRView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the option already selected does nothing. With selectID 3, tapping id 5
                // stores 5, calls the listener and redraws; tapping id 5 again is ignored.
                if (selectID != entities[position]!!.id) {
                    selectID = entities[position]!!.id
                    mOnItemClick?.onItemClick(position)
                    notifyDataSetChanged()
                }
            }
        })
    }

    var mOnItemClick: OnItemClick? = null

    fun setOnItemClick(mOnItemClick: OnItemClick) {
        this.mOnItemClick = mOnItemClick
    }

    interface OnItemClick {
        fun onItemClick(pos: Int)
    }

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

}
