/*
 * Lists people as rows of ItemCheckCopyPeopleView, showing the nickname and avatar from each
 * entry's sent field; setData replaces the whole list and redraws it.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.task.CharacterListBean
import cn.evmerix.xisitang.view.itemCopyPeopleVIew.ItemCheckCopyPeopleView

class CheckCopyPeopleAdapter(val mContext: Context) : RecyclerView.Adapter<CheckCopyPeopleAdapter.ViewHolder>() {

    private var mList = arrayListOf<CharacterListBean?>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemCheckCopyPeopleView(mContext))

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var itemView = holder.itemView as ItemCheckCopyPeopleView
        // A null entry, null sent or null field falls back to an empty string, so the row is still
        // drawn.
        itemView.setName(mList[position]?.sent?.nickName ?: "")
        itemView.setImg(mList[position]?.sent?.avatar?:"")
    }

    /**
     * The given list is kept by reference, and notifyDataSetChanged rebinds every row since no
     * per-item change is tracked.
     */
    fun setData(data: ArrayList<CharacterListBean?>) {
        mList = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
