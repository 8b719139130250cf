/*
 * Binds each chapter resource as a video row: thumbnail and title, the creation time parsed and
 * reformatted, and a duration measured by preparing a MediaPlayer for the resource URL. Each bind
 * creates its own player, which is released when preparation succeeds or fails, or when setup
 * throws. The row's tag holds the URI of the latest bind, so late async results are matched to the
 * row. A click passes the entity at the bound position to the registered listener.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.course.ChapterResourceRelationBean
import cn.evmerix.xisitang.http.bean.course.DocumentBean
import cn.evmerix.xisitang.reuse.util.CommonUtil
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.view.itemCoureVideoView.ItemStudyVideoView
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

/**
 * 学习页的视频列表
 *
 */
class StudyVideoAdapter(val mContext: Context) : BaseVLayoutAdapter<ChapterResourceRelationBean, StudyVideoAdapter.ViewHolder>() {


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var mOnItemClick: OnItemClickListener? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val itemStudyVideoView = ItemStudyVideoView(mContext)
        // The view is built without a parent, so it needs explicit full-width, wrap-height params.
        itemStudyVideoView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(itemStudyVideoView)

    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {

        val itemStudyVideoView: ItemStudyVideoView = holder?.itemView as ItemStudyVideoView
        val bean: ChapterResourceRelationBean = entities[position]
        itemStudyVideoView.setImg(bean.resourceUrl)
        val documentBean: DocumentBean = bean.document

        itemStudyVideoView.setTvTitle(documentBean.name)
        // createTime must match date, 'T', time with milliseconds, then a zone; the parsed date is
        // then reformatted for display.
        itemStudyVideoView.setTvTime(DateUtils.formatDataTime(DateUtils.string2Date(bean.createTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ")))

        //获取文件时长
        val mediaPlayer = MediaPlayer()
        // The duration is only valid once prepared, so the source is prepared off the UI thread,
        // read, and the player's resources are released straight after, or when it fails. The tag
        // keeps a recycled row from showing an earlier bind's duration.
        val uri: Uri = Uri.parse(bean.resourceUrl)
        itemStudyVideoView.tag = uri
        mediaPlayer.setOnPreparedListener {
            if (itemStudyVideoView.tag == uri) itemStudyVideoView.setTvDuration(CommonUtil.formatTime(it.duration))
            it.release()
        }
        // Returning true marks the error handled, so the player reports no completion for this
        // failure.
        mediaPlayer.setOnErrorListener { mp, _, _ ->
            mp.release()
            true
        }
        // setDataSource can throw for an unreadable source; the catch frees the player, since no
        // listener will run.
        try {
            mediaPlayer.setDataSource(mContext, uri)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            mediaPlayer.release()
        }
        itemStudyVideoView.setOnClickListener {
            // The entity is read at click time, using the position captured when the row was
            // bound.
            mOnItemClick?.onItemClickListener(entities[position], position)
        }
    }

    fun setOnItemClick(mOnItemClick: OnItemClickListener) {
        this.mOnItemClick = mOnItemClick
    }

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    interface OnItemClickListener {
        fun onItemClickListener(bean: ChapterResourceRelationBean, position: Int)
    }
}
