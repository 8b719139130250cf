/*
 * Binds the rows of a tree list built on TreeRecyclerAdapter, which supplies mNodes, mContext and
 * expandOrCollapse; this subclass only provides the row layout and the row wiring. Each row shows
 * a fixed gray icon and the node name. Unless the node's icon is -1, it also shows an arrow whose
 * tap expands or collapses that position through the base class. A tap on the rest of the row
 * forwards the node at that position to the listener set with setOnNodeClickListener.
 */
package cn.evmerix.xisitang.reuse.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.Node
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.OnTreeNodeClickListener
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.TreeRecyclerAdapter

class InstitutionsAdapter(tree: RecyclerView
    , context: Context, nodes: List<Node<String>>, defaultExpandLevel:Int, iconExpand:  Int, iconNoExpand:  Int) :
    TreeRecyclerAdapter(tree, context, nodes, defaultExpandLevel, iconExpand, iconNoExpand) {
    /**
     * Optional; row taps do nothing until setOnNodeClickListener is called.
     */
    private var mOnTreeNodeClickListener: OnTreeNodeClickListener? = null
    fun setOnNodeClickListener(onTreeNodeClickListener: OnTreeNodeClickListener) {
        mOnTreeNodeClickListener = onTreeNodeClickListener
    }

    fun setData(beans: ArrayList<Node<String>>) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_institutions, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        node: Node<*>?,
        holder: RecyclerView.ViewHolder?,
        position: Int
    ) {
        val viewHolder: ViewHolder = holder as ViewHolder
        // An icon of -1 hides the arrow and the connector line; INVISIBLE rather than GONE keeps
        // their space in the layout.
        if (node?.getIcon() == -1) {
            viewHolder.ivArrow.visibility = View.INVISIBLE
            viewHolder.viLine.visibility = View.INVISIBLE
        } else {
            viewHolder.ivArrow.visibility = View.VISIBLE
            viewHolder.viLine.visibility = View.VISIBLE
            // A null node fails the -1 check and lands here, so the arrow is given resource 0.
            viewHolder.ivArrow.setImageResource(node?.getIcon() ?: 0)
        }
        // The row listener looks up mNodes[position] at click time, using the position captured
        // when the row was bound.
        viewHolder.clItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                    if (mOnTreeNodeClickListener != null) {
                        mOnTreeNodeClickListener?.onClick(mNodes[position], position)
                    }
            }
        })
        viewHolder.ivArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Arrow taps go to the base class's expandOrCollapse for the same captured
                // position, not to the node listener.
                expandOrCollapse(position)
            }

        })
        viewHolder.icon.setImageResource(R.drawable.ic_mechanism_gray)
        viewHolder.name.setTextColor(ContextCompat.getColor(mContext, R.color.black1))
        // A null node or a null name shows an empty label.
        viewHolder.name.setText(if (node?.getName() != null) node.getName() else "")


    }

    /**
     * Looks up the row's views once per inflated item_institutions layout, so each later bind
     * reuses them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        var icon: ImageView
        var name: TextView
        var ivArrow: ImageView
        var clItem: ConstraintLayout
        var viLine: View
        fun setData(node: Node<String>) {
        }

        init {
            icon = itemView.findViewById(R.id.iv_icon)
            name = itemView.findViewById(R.id.tv_name)
            ivArrow = itemView.findViewById(R.id.iv_arrow)
            clItem   = itemView.findViewById(R.id.cl_item)
            viLine = itemView.findViewById(R.id.viLine)
        }
    }
}
