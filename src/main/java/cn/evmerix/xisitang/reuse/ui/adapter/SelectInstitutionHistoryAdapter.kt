/*
 * Shows a flat list of tree nodes in a vlayout section. It uses the same item_institutions row as
 * the tree adapter, but hides the arrow, adds a fixed left indent and has no expand behaviour. A
 * tap on a row hands the node at that position to the OnItemClick set through setOnItemClick.
 */
package cn.evmerix.xisitang.reuse.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.Node
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

/**
 * 机构
 */
class SelectInstitutionHistoryAdapter(val mContext: Context)
        : BaseVLayoutAdapter<Node<String>, SelectInstitutionHistoryAdapter.ViewHolder>() {

    var mOnItemClick: OnItemClick? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_institutions, parent, false)
        return ViewHolder(inflate)
    }

    override fun getMyItemViewType(position: Int): Int {
        // Every row uses the single view type 0.
        return 0
    }


    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        // setPadding takes pixels, so the indent of 50 differs in physical size across screen
        // densities.
        holder?.itemView?.setPadding(50, 10, 10, 10)
        holder?.ivArrow?.visibility = View.INVISIBLE
        holder?.icon?.setImageResource(R.drawable.ic_mechanism_gray)
        holder?.name?.setTextColor(ContextCompat.getColor(mContext, R.color.black1))
        holder?.name?.text = entities[position].name
        holder?.itemView?.setOnClickListener {
            // The node is read from entities when the row is tapped, using the position bound
            // here; with no listener set, the tap does nothing.
            mOnItemClick?.onClickNode(entities[position])
        }
    }

    fun setOnItemClick(mOnItemClick: OnItemClick) {
        this.mOnItemClick = mOnItemClick
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView
        var name: TextView
        var ivArrow: ImageView

        init {
            icon = itemView.findViewById(R.id.iv_icon)
            name = itemView.findViewById(R.id.tv_name)
            ivArrow = itemView.findViewById(R.id.iv_arrow)
        }
    }

    /**
     * Receives the node of the tapped row.
     */
    interface OnItemClick {
        fun onClickNode(node: Node<String>)
    }
}
