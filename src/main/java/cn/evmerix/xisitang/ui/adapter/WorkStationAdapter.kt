/*
 * Lays out WorkBean entries in rows of four: each list item is one ItemWorkStationView with slots
 * 0 to 3. Slots past the end of the data get null. A click inside a row reports the row-local
 * slot, which is turned back into a flat index and its bean. setDatas replaces the list and
 * redraws every row.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.ui.workstation.WorkstationFragment
import cn.evmerix.xisitang.view.itemWorkStationView.ItemWorkStationView

import java.util.ArrayList

class WorkStationAdapter(val mContext: Context) : RecyclerView.Adapter<WorkStationAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var mOnItemClickListener: OnItemClickListener? = null
    private var datas: ArrayList<WorkstationFragment.WorkBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(ItemWorkStationView(mContext))
    }

    override fun getItemCount(): Int {

        // Row count is size divided by four, rounded up: 9 entries give 9/4 + 1 = 3 rows, 8 give
        // 2, and 0 give 0.
        if (datas.size % 4 > 0) {
            return datas.size / 4 + 1
        } else {
            return datas.size / 4
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val itemWorkStationView = holder.itemView as ItemWorkStationView
        // Slot 0 needs no bounds check, because any bound position is below the row count, so
        // position * 4 < size.
        itemWorkStationView.setContent(0, datas[position * 4])
        itemWorkStationView.setContent(
            1,
            if (position * 4 + 1 < datas.size) {
                datas[position * 4 + 1]
            } else {
                null
            }
        )
        itemWorkStationView.setContent(
            2,
            if (position * 4 + 2 < datas.size) {
                datas[position * 4 + 2]
            } else {
                null
            }
        )
        itemWorkStationView.setContent(
            3,
            if (position * 4 + 3 < datas.size) {
                datas[position * 4 + 3]
            } else {
                null
            }
        )

        itemWorkStationView.setOnItemClickListener(object : ItemWorkStationView.OnItemClickListener {

            override fun onClickItem(pos: Int) {
                // The flat index is position * 4 + pos: row 1, slot 2 reports index 6. An empty
                // slot still reports its index, with a null bean.
                mOnItemClickListener?.onClickItem(
                    position * 4 + pos,
                    if (position * 4 + pos < datas.size) {
                        datas[position * 4 + pos]
                    } else {
                        null
                    }
                )

            }
        })


    }

    fun setDatas(datas: ArrayList<WorkstationFragment.WorkBean>) {
        // The caller's list is kept by reference, not copied.
        this.datas = datas
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onClickItem(position: Int,bean: WorkstationFragment.WorkBean?)
    }

    fun setOnItemClickListener(mOnItemClick: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClick
    }
}
