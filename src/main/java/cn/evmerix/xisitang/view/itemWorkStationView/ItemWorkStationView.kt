/*
 * Turns the inflated row of child tiles into slots. setContent fills or hides one slot from a
 * WorkBean, and a tap on any slot reaches a single listener as that slot's index.
 */
package cn.evmerix.xisitang.view.itemWorkStationView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.ui.workstation.WorkstationFragment
import kotlinx.android.synthetic.main.item_work_station.view.*

class ItemWorkStationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    var mOnItemClickListener: OnItemClickListener? = null

    init {
        inflate(context, R.layout.item_work_station, this)
        initListener()
    }

    private fun initListener() {
        // The listener is read at tap time, so it may be set after construction. Each child keeps
        // the index it had in this loop.
        for (i in 0 until liAll.childCount) {
            liAll.getChildAt(i).setOnClickListener {
                mOnItemClickListener?.onClickItem(i)
            }
        }
    }

    fun setContent(pos: Int, workBean: WorkstationFragment.WorkBean?) {
        // Positions past the last child are ignored. A null bean makes the slot INVISIBLE, which
        // keeps its space so the other tiles stay where they are.
        if (pos < liAll.childCount) {
            if (workBean != null) {
                (liAll.getChildAt(pos) as ItemWorkStationSingleView).apply {
                    visibility = View.VISIBLE
                    setImg(workBean.url)
                    setText(workBean.name)
                    setTipStatus(workBean.messageNum > 0)
                }
            } else {
                liAll.getChildAt(pos).visibility = View.INVISIBLE
            }
        }
    }

    interface OnItemClickListener {
        fun onClickItem(position: Int)
    }

    fun setOnItemClickListener(mOnItemClick: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClick
    }

}
