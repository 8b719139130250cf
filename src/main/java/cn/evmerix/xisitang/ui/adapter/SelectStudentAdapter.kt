/*
 * Shows SelectStudentBean rows with avatar, name, gender tag, age and school, and lets at most one
 * row be checked at a time. checkPos holds the checked index, or -1 for none. A tap on another row
 * moves the check to that row and makes the old row rebind, while a tap on the checked row clears
 * the check. In both cases the listener then gets the new checkPos.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.custom.SelectStudentBean
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.view.itemSelectStudentView.ItemSelectStudentView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class SelectStudentAdapter(val mContext: Context) : BaseVLayoutAdapter<SelectStudentBean,SelectStudentAdapter.ViewHolder>(){

    /**
     * For example, with checkPos 2, tapping row 5 sets it to 5, rebinds row 2 as unchecked, checks
     * row 5 and reports 5. Tapping row 5 again reports -1.
     */
    var checkPos = -1

    var mOnItemClick: OnItemClick? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder  = ViewHolder(ItemSelectStudentView(mContext))

    override fun getMyItemViewType(position: Int): Int = 0

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val item = holder?.itemView as ItemSelectStudentView
        val itemUserInfoView = item.getItemUserInfoView()
        val bean = getEntities().get(position)

        item.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(checkPos != position){
                    // The old index is saved before it is overwritten, so its row can be told to
                    // redraw as unchecked.
                    val tempPos = checkPos
                    checkPos = position
                    notifyItemChanged(tempPos)
                    // The tapped view is checked directly instead of being rebound, so only the
                    // old row goes through a rebind.
                    item.setIsCheck(true)
                }else{
                    item.setIsCheck(false)
                    checkPos = -1
                }
                mOnItemClick?.onCheckPos(checkPos)
            }
        })

        // The check state is taken from checkPos on every bind, so a recycled view never keeps
        // another row's check mark.
        if(checkPos == position){
            item.setIsCheck(true)
        }else{
            item.setIsCheck(false)
        }
        itemUserInfoView.setHeadImg(bean.student?.avatarUrl)
        itemUserInfoView.isShowVip(false)
        itemUserInfoView.isShowAllTag(false)
        itemUserInfoView.setTvName(bean.student?.name)
        // sex equal to 1 is passed as true for the gender tag. The age is worked out from birthday
        // by DateUtils.
        itemUserInfoView.setTvGenderTagStatus(bean.student?.sex == 1, DateUtils.getAge(bean.student?.birthday))
        // A null school, or a null student, leaves the class text empty.
        itemUserInfoView.setTvClass(bean.student?.school)
    }

    fun setOnItemClick(mOnItemClick: OnItemClick){
        this.mOnItemClick = mOnItemClick
    }

    interface OnItemClick{
        fun onCheckPos(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
