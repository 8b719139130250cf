/*
 * Binds a list of DynamicListBean entries to RecyclerView rows, each row being an ItemDiscussView
 * built in code. onCreateViewHolder always builds that view, which is what lets onBindViewHolder
 * cast itemView to it. Binding fills the avatar, name, time and content from the entry at the
 * position. A click listener can be stored on the adapter through setOnItemClickListener.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.task.DynamicListBean
import cn.evmerix.xisitang.http.bean.task.DynamicType
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.view.itemDiscussView.ItemDiscussView

class DiscussAdapter(
    val mContext: Context,
    val list: List<DynamicListBean>
) :
    RecyclerView.Adapter<DiscussAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as ItemDiscussView).apply {
            this.setHeadImg(list[position].user.avatar)
            // The name shown is whatever AppRepository.isCurrentUser returns for the user's id and
            // nickname; the same value is reused below as a content prefix.
            this.setTvName(
                AppRepository.isCurrentUser(
                    list[position].user.id,
                    list[position].user.nickName
                )
            )
            this.setTvTime(list[position].createTime.time)
            isMessage(list[position].type == DynamicType.DISCUSS.type)
            // Entries of the DISCUSS type show their content as is; any other type shows that name
            // value directly followed by the content with no separator, e.g. name X and content Y
            // give XY.
            if (list[position].type == DynamicType.DISCUSS.type) {
                this.setTvContent(list[position].content)
            } else {
                this.setTvContent(
                    "${
                        AppRepository.isCurrentUser(
                            list[position].user.id,
                            list[position].user.nickName
                        )
                    }${list[position].content}"
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemDiscussView(mContext))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    var mOnItemClick: OnItemClickListener? = null
    fun setOnItemClickListener(mOnItemClick: OnItemClickListener) {
        this.mOnItemClick = mOnItemClick
    }

    interface OnItemClickListener {
        fun onClickItem(position: Int)
    }

}
