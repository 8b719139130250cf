/*
 * Lists uploaded exam-score records, each showing the exam name and formatted creation time.
 * Clicking a row opens AchievementDetailActivity for that record's id directly from the adapter,
 * not through the mOnItemClick callback.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.custom.UpAchievementBean
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.ui.classes.achievement.AchievementDetailActivity
import cn.evmerix.xisitang.view.itemSelectStudentView.ItemUpRecordView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

/**
 *  成绩上传记录列表
 *
 */
class UpRecordAdapter(val mContext: Context) : BaseVLayoutAdapter<UpAchievementBean, UpRecordAdapter.ViewHolder>() {

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemUpRecordView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {

        val itemUpRecordView: ItemUpRecordView = holder?.itemView as ItemUpRecordView
        val entity = entities[position]
        itemUpRecordView.setTitle(entity.examName)
        itemUpRecordView.setHint(DateUtils.formatDataTime(entity.createTime))

        itemUpRecordView.setOnClickListener {
            // The entity is captured at bind time, so the id belongs to the record this row last
            // showed.
            AchievementDetailActivity.start(mContext,entity.id)
        }

    }

    var checkPos = -1

    override fun getMyItemViewType(position: Int): Int {

        return 0
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 自定义接口回调
    var mOnItemClick: OnItemClick? = null

    //  ItemView点击事件回调接口
    interface OnItemClick {
        /**
         * Reports only the clicked position; the caller looks up the record itself.
         */
        fun onItemClick(position: Int)
    }

    fun setOnItemClick(mOnItemClick: OnItemClick) {
        this.mOnItemClick = mOnItemClick
    }

}
