/*
 * Shows a list of students as checkable rows in a vlayout linear section, each with avatar, name,
 * gender and age tag, a check box and an attendance summary. The checked state lives on each
 * entity's attendance, so every rebind redraws the rows from the data rather than from the views.
 * The attendance permission flag decides how each status string maps to a confirm state and
 * whether the attendance button shows. Check changes and attendance button taps go out through the
 * two listener interfaces.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.http.bean.course.AttendanceBean
import cn.evmerix.xisitang.http.bean.course.StudentListBean
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.ui.customer.CustomerDetailActivity
import cn.evmerix.xisitang.view.itemCourseDetailView.ItemStudentCheckView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.blankj.utilcode.util.ConvertUtils

class CourseDetailStudentAdapter(val mContext: Context) : BaseVLayoutAdapter<StudentListBean, CourseDetailStudentAdapter.ViewHolder>() {
    private var mOnItemCheckListener: OnItemCheckListener? = null
    private var mOnCheckWorkListener: OnCheckWorkListener? = null

    /**
     * Read only while binding, so set it before the list is shown or refresh afterwards for it to
     * take effect.
     */
    private var mAttendancePermissions  = false

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemStudentCheckView(mContext))
    }

    override fun onMyCreateLayoutHelper(): LayoutHelper {
        val helper = LinearLayoutHelper()
        // Rows are split by half-dp dividers, with the whole section inset 16dp from the left.
        helper.dividerHeight = ConvertUtils.dp2px(.5f)
        helper.setBgColor(ContextCompat.getColor(mContext, R.color.black7))
        helper.marginLeft = ConvertUtils.dp2px(16f)
        return helper
    }

    override fun getMyItemViewType(position: Int) = 0

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val item = holder?.itemView as ItemStudentCheckView
        val studentListBean = entities[position]
        item.setHeadImgOnclick(View.OnClickListener {
            // A missing student or id falls back to -1; ids are truncated with toInt before they
            // are passed on.
            val studentId = studentListBean?.userInfo?.student?.id?.toInt()?:-1
            val orgId = studentListBean?.userInfo?.student?.orgId?.toInt()?:-1
            CustomerDetailActivity.start(mContext, studentId, orgId)
        })
        item.headImg = studentListBean?.userInfo?.student?.avatarUrl
        item.setTvName(studentListBean?.userInfo?.student?.name)
        val attendance = studentListBean.attendance
        item.setCheck(attendance.isCheck)
        item.setTvGenderTagStatus(studentListBean.userInfo?.student?.sex == 1, DateUtils.getAge(studentListBean.userInfo?.student?.birthday))
        // Tapping the row flips the box by passing the opposite of its current state, while
        // tapping the box itself passes its state as it stands.
        item.setOnClickListener(View.OnClickListener { setSelectCheck(!item.check.isChecked, position) })
        item.check.setOnClickListener(View.OnClickListener { setSelectCheck(item.check.isChecked, position) })
        item.setCheckWork("考勤", View.OnClickListener {
            mOnCheckWorkListener?.onCheckWorkListener(studentListBean, position) })

        val signInCount = attendance?.siginCount
        val leaveCount = attendance?.leaveCount
        val absenceCount = attendance?.absenceCount
        // With permission, each of the four known statuses sets its own confirm state and button
        // visibility. Only "wait" and "fail" show the attendance button.
        if (mAttendancePermissions) {
            when (attendance?.attendanceStatus) {
                "wait" -> {
                    item.setSignInInfo(getSignInfo(signInCount, leaveCount, absenceCount))
                    item.checkWork.visibility = View.VISIBLE
                    item.setConfirm(ItemStudentCheckView.WAIT_ATTENDANCE)
                }
                "success" -> {
                    item.setSignInInfo(getSignInfo(signInCount, leaveCount, absenceCount))
                    item.checkWork.visibility = View.GONE
                    item.setConfirm(ItemStudentCheckView.CONFIRMED)
                }
                "fail" -> {
                    item.setSignInInfo(getSignInfo(signInCount, leaveCount, absenceCount))
                    item.checkWork.visibility = View.VISIBLE
                    item.setConfirm(ItemStudentCheckView.WAIT_ATTENDANCE)
                }//待考勤
                "uncheck" -> {
                    item.setSignInInfo(getSignInfo(signInCount, leaveCount, absenceCount))
                    item.checkWork.visibility = View.GONE
                    item.setConfirm(ItemStudentCheckView.WAIT_CONFIRMED)
                }//待确认
            }
        } else {
            // Without permission, rows never show the attendance button: "uncheck" stays awaiting
            // confirmation and every other status is shown as stopped.
            when (attendance?.attendanceStatus) {
                "uncheck" -> {
                    item.setSignInInfo(getSignInfo(signInCount, leaveCount, absenceCount))
                    item.checkWork.visibility = View.GONE
                    item.setConfirm(ItemStudentCheckView.WAIT_CONFIRMED)
                }
                else -> {
                    item.setSignInInfo(getSignInfo(signInCount, leaveCount, absenceCount))
                    item.checkWork.visibility = View.GONE
                    item.setConfirm(ItemStudentCheckView.STOP)
                }
            }
        }
    }

    /**
     * Does not refresh rows on its own; bound rows keep their old mapping until the next bind.
     */
    fun setAttendancePermissions(attendancePermissions: Boolean) {
        this.mAttendancePermissions = attendancePermissions
    }

    /**
     * The placeholder text is used only when all three counts equal 0f. A null count fails that
     * test and is printed by the format. For example, 2f, 1f, 0f prints the counts as 2.0, 1.0 and
     * 0.0.
     */
    private fun getSignInfo(signInCount: Float?, leaveCount: Float?, absenceCount: Float?): String {

        return if (signInCount == 0f && leaveCount == 0f && absenceCount == 0f) {
            "未考勤"
        } else String.format("签到 %s, 请假 %s, 缺勤 %s", signInCount, leaveCount, absenceCount)

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Stores the new state on the entity, then redraws every row. It reports select-all as true
     * only when every entity is checked, then reports the single change. The select-all report
     * comes first, then the single-item report.
     */
    fun setSelectCheck(isCheck: Boolean, position: Int) {
        entities[position]?.apply {
            attendance?.isCheck = isCheck
        }
        notifyDataSetChanged()
        var checkedCount = 0
        for (bean in entities) {
            if (bean?.attendance?.isCheck == true) {
                checkedCount++
            }
        }
        if (checkedCount == entities.size) mOnItemCheckListener?.onCheckAll(true) else mOnItemCheckListener?.onCheckAll(false)
        if (null != mOnItemCheckListener) mOnItemCheckListener!!.onItemCheck(isCheck, entities[position], position)
    }

    /**
     * Sets every entity with an attendance to the same state without calling either listener.
     */
    fun setAllCheck(check: Boolean) {
        for (bean in entities) {
            bean?.attendance?.isCheck = check
        }
        notifyDataSetChanged()
    }

    /**
     * Swaps in a new attendance object, which carries its own checked flag, and redraws all rows
     * so the status mapping is applied again.
     */
    fun upDateItem(position: Int, bean: AttendanceBean) {
        entities[position]?.apply {
            attendance = bean
        }
        notifyDataSetChanged()
    }

    interface OnItemCheckListener {
        fun onItemCheck(checkState: Boolean, bean: StudentListBean, position: Int)
        fun onCheckAll(checkState: Boolean)
    }

    fun setOnItemCheckListener(listener: OnItemCheckListener) {
        mOnItemCheckListener = listener
    }

    interface OnCheckWorkListener {
        fun onCheckWorkListener(studentListBean: StudentListBean, position: Int)
    }

    fun setOnCheckWorkListener(listener: OnCheckWorkListener) {
        mOnCheckWorkListener = listener
    }
}
