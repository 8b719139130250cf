/*
 * Shows courses as selectable rows for building an order, each drawn by an ItemOrderCourseView.
 * Courses whose id matches an entry in selectCourseBeans are marked checked when bound. A tap
 * flips the course's own isCheck flag and reports the new state through the OnItemClick listener,
 * so the listener is where a selection list must be kept in step.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.course.CourseBean
import cn.evmerix.xisitang.view.itemOrderView.ItemOrderCourseView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

class AddOrderCourseAdapter(val mContext: Context) : BaseVLayoutAdapter<CourseBean, AddOrderCourseAdapter.ViewHolder>() {

    var mOnItemClick: OnItemClick? = null

    var selectCourseBeans:ArrayList<CourseBean> = arrayListOf()

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it show
     * up on the next bind.
     */
    fun setDefaultCourseBeans(list:ArrayList<CourseBean>) {
        selectCourseBeans = list
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemOrderCourseView(mContext))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemView = holder?.itemView as ItemOrderCourseView
        val course: CourseBean = getEntities()[position]

        // mark courses that are already selected
        for (bean in selectCourseBeans) {
            if(course.id == bean.id){
                course.isCheck = true
            }
        }

        itemView.setIsCheck(course.isCheck)
        itemView.itemView.apply {
            showTag(true)
            setImg(course.videoArrays)
            setTvDurationColor("#FF5200")
            setTag(course.teachingMethodName)
            setTvTitle(course.name)
            setTvDuration("￥"+course.priceTotal)
            setTvTime("")
        }
        // A tap toggles isCheck in place, for example from false to true, then passes true and the
        // course to onCheckItemChange.
        itemView.setOnClickListener {
            course.isCheck = !course.isCheck
            itemView.setIsCheck(course.isCheck)
            mOnItemClick?.onCheckItemChange(course.isCheck,course)
        }
    }

    public fun setOnItemClick(listener: OnItemClick) {
        mOnItemClick = listener
    }

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    interface OnItemClick {
        fun onCheckItemChange(isAdd: Boolean,bean:CourseBean)
    }
}
