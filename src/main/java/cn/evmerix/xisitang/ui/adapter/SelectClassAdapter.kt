/*
 * Lists classes for selection as ItemClassView rows. Each row shows the class, school, room, first
 * teacher, head teacher, first assistant and lesson progress. A tap only reports its position
 * through OnItemClick.onCheckPos, leaving the choice itself to the listener.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.xisitang.http.bean.custom.SelectClassBean
import cn.evmerix.xisitang.view.itemSelectStudentView.ItemClassView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class SelectClassAdapter(val mContext: Context) :
    BaseVLayoutAdapter<SelectClassBean.ClassDetailListBean, SelectClassAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemClassView(mContext))
    }

    var checkPos: Int = -1

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view: ItemClassView = holder?.itemView as ItemClassView
        val item = entities[position]

        view.setName(item.eduClass?.name)
        view.setSchool(item.orgDto?.name)
        view.setClassRoom(item.classRoom?.name)
        // A null or empty teacher list shows an empty string instead of a name, and so does the
        // assistant list below.
        view.setTeacher(if(item.teachers.isNullOrEmpty()) "" else item.teachers[0]?.realName)
        view.setManage(item.headTeacher?.realName)
        view.setAssistant(if(item.assistants.isNullOrEmpty()) "" else item.assistants[0]?.realName)

        val totalCount = item.eduClass?.lessonCount?:0
        // Used lessons are the total minus the remaining ones: lessonCount 20 and lessonLessCount
        // 5 give 15, shown as "15/20". A missing eduClass gives 0/0.
        val usedClassCount = totalCount - (item.eduClass?.lessonLessCount?:0)
        view.setProgressValue(totalCount,usedClassCount)
        view.setRatio("$usedClassCount/$totalCount")

        view.setOnClickListener(View.OnClickListener {
            if (mOnItemClick != null) {
                mOnItemClick!!.onCheckPos(position)
            }
        })
    }

    /**
     * Stays null until setOnItemClick is called, and in that case taps do nothing.
     */
    var mOnItemClick: OnItemClick? = null

    fun setOnItemClick(mOnItemClick: OnItemClick) {
        this.mOnItemClick = mOnItemClick
    }

    interface OnItemClick {
        fun onCheckPos(position: Int)
    }

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

}
