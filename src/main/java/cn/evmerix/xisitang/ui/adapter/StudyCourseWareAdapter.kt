/*
 * Shows each chapter resource as a courseware row with its document name, and sends a row click to
 * the registered listener only when the document has a resource URL. When the URL is missing, the
 * click shows a toast instead.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.course.ChapterResourceRelationBean
import cn.evmerix.xisitang.http.bean.course.DocumentBean
import cn.evmerix.xisitang.view.itemStudyDataView.ItemStudyCoursewareView
import cn.lorrabex.base.utils.ToastHelper
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

/**
 * 学习页的课件列表
 */
class StudyCourseWareAdapter(val mContext: Context) : BaseVLayoutAdapter<ChapterResourceRelationBean, StudyCourseWareAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var mOnItemClickListener: OnItemClickListener? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemStudyCoursewareView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {

        val itemStudyCoursewareView = holder?.itemView as ItemStudyCoursewareView
        val bean = entities[position]
        val documentBean: DocumentBean? = bean?.document
        // A missing document or name shows an empty title rather than "null".
        itemStudyCoursewareView.setTvContent(documentBean?.name ?: "")

        // The click is set on the view's inner item, not on the row root. Each bind replaces it,
        // so a recycled row acts for its current bean.
        itemStudyCoursewareView.item.setOnClickListener {
            // isEmpty is true for null, so a row with no document also takes the toast branch.
            if(TextUtils.isEmpty(documentBean?.resourceUrl)){
                ToastHelper.ShowToast("资源不存在",mContext)
            }else{
                // With no listener set, a valid click does nothing.
                mOnItemClickListener?.onItemClickListener(bean, position)
            }
        }
    }

    fun setOnItemClick(mOnItemClick: OnItemClickListener) {
        mOnItemClickListener = mOnItemClick
    }

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    interface OnItemClickListener {
        fun onItemClickListener(bean: ChapterResourceRelationBean, position: Int)
    }
}
