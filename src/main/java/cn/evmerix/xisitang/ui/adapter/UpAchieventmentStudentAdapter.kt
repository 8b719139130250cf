/*
 * Rows for entering one exam score per student. Each row shows the student's avatar, name, gender,
 * age and school with grade, and an input prefilled from the bean's fraction. A TextWatcher writes
 * every edit back into the CustomerInfoBean, so the adapter's list holds the entered scores, and
 * then reports the new value to the listener. The listener can be set through setOnItemListener,
 * the mOnItemListener field or the onItemListener property; all three use the same field.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.custom.CustomerInfoBean
import cn.evmerix.xisitang.http.bean.custom.StudentBean
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.view.itemStudentBehaviourView.ItemStudentAchievementView
import cn.evmerix.xisitang.view.itemUserInfoView.ItemUserInfoView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

/**
 *  添加成绩的学生列表
 *
 */
class UpAchieventmentStudentAdapter(val mContext: Context) : BaseVLayoutAdapter<CustomerInfoBean, UpAchieventmentStudentAdapter.ViewHolder>() {

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): UpAchieventmentStudentAdapter.ViewHolder {
        val itemStudentAchievementView = ItemStudentAchievementView(mContext)
        // The view is built without a parent, so it needs explicit full-width, wrap-height params.
        itemStudentAchievementView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(itemStudentAchievementView)
    }

    override fun onMyBindViewHolder(holder: UpAchieventmentStudentAdapter.ViewHolder?, position: Int) {
        val itemStudentAchievementView: ItemStudentAchievementView = holder?.itemView as ItemStudentAchievementView
        val itemUserInfoView: ItemUserInfoView = itemStudentAchievementView.getItemUserInfoView()
        val entity = entities[position]
        val studentBean: StudentBean? = entity?.student
        // Tag and VIP badges are always hidden in this list.
        itemUserInfoView.isShowAllTag(false)
        itemUserInfoView.isShowVip(false)
        itemUserInfoView.setHeadImg(studentBean?.avatarUrl)
        itemUserInfoView.setTvName(studentBean?.name)
        // Only sex == 1 passes true; a null student or any other value passes false.
        itemUserInfoView.setTvGenderTagStatus(studentBean?.sex==1,DateUtils.getAge(studentBean?.birthday))
        itemUserInfoView.setTvClass("${studentBean?.school}| ${studentBean?.grade?.name?:""}")
        // The stored score is put into the input before this bind's watcher is attached, so this
        // watcher does not fire for the initial value.
        itemStudentAchievementView.setFraction(entity.fraction)
        itemStudentAchievementView.addTextWatcher(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The bean keeps the view's current value, and the listener gets the position
                // captured at bind time.
                entity.fraction=itemStudentAchievementView.getFraction()
                mOnItemListener?.onItemEditChange(position, entity.fraction)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }


    override fun getMyItemViewType(position: Int): Int {

        return 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var mOnItemListener: OnItemListener? = null

    interface OnItemListener{
        fun onItemEditChange(pos:Int,string: String)
    }

    fun setOnItemListener(mOnItemClick: OnItemListener) {
        mOnItemListener = mOnItemClick
    }

    // Property form for callers that write onItemListener = ….
    var onItemListener: OnItemListener?
        @JvmName("onItemListenerValue") get() = mOnItemListener
        /**
         * The setter needs its own JVM name, because the default name setOnItemListener would
         * clash with the function above, which takes the same parameter type.
         */
        @JvmName("onItemListenerAssign") set(value) { mOnItemListener = value }

}
