/*
 * Shows folder rows, file rows and two kinds of heading row in one RecyclerView, with the row kind
 * taken only from each bean's document.type. getItemViewType maps that type to a companion
 * constant, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * repeats the mapping to cast the holder and fill it. Data arrives through setData, which keeps
 * the caller's list and redraws every row. Clicks on folder and file rows go to the OnItemListener
 * set with setOnItemListener.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.http.bean.document.DocumentListBean
import cn.evmerix.xisitang.reuse.util.DateUtils

import java.util.ArrayList

class DocumentListAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setData is first called; every read below checks for that.
     */
    private var mBeans: ArrayList<DocumentListBean>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        println("viewType $viewType")
        return when (viewType) {
            FOLDER -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_folder, parent, false)
                FolderViewHolder(view)
            }
            FILE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_file, parent, false)
                FileViewHolder(view)
            }
            FOLDER_TITLE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_folder_title, parent, false)
                FolderNameViewHolder(view)
            }
            FILE_TITLE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_file_title, parent, false)
                FileNameViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_folder, parent, false)
                FileNameViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // Reports zero rows before any data is set, so RecyclerView asks for no position while
        // mBeans is null.
        return if (mBeans != null) mBeans!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the same bean, so each cast matches the holder that
        // onCreateViewHolder created for that type; heading holders take no bean.
        if (getItemViewType(position) == FOLDER) {
            (holder as FolderViewHolder).setData(if (mBeans != null) mBeans!![position] else null)
        } else if (getItemViewType(position) == FILE) {
            (holder as FileViewHolder).setData(if (mBeans != null) mBeans!![position] else null)
        } else if (getItemViewType(position) == FOLDER_TITLE) {
            (holder as FolderNameViewHolder).setData()
        } else if (getItemViewType(position) == FILE_TITLE) {
            (holder as FileNameViewHolder).setData()
        }
    }

    /**
     * document.type 0 or 1 gives a folder row and 2 a file row; a type equal to 112 or 113 gives
     * the matching heading, so headings come from beans the caller places in the list with those
     * values. Anything else, including a null bean, document or type, falls to FILE_TITLE. For
     * example, types [112, 0, 113, 2] show a folder heading, a folder, a file heading and a file.
     */
    override fun getItemViewType(position: Int): Int {
        val bean: DocumentListBean? = if (mBeans != null) mBeans!![position] else null
        return when (bean?.document?.type) {
            0 -> FOLDER
            1 -> FOLDER
            2 -> FILE
            FOLDER_TITLE -> FOLDER_TITLE
            FILE_TITLE -> FILE_TITLE
            else -> FILE_TITLE
        }
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it are drawn only after
     * another notify call.
     */
    fun setData(beans: ArrayList<DocumentListBean>) {
        mBeans = beans
        notifyDataSetChanged()
    }

    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvCreateName: TextView = itemView.findViewById(R.id.tv_create_name)
        private val tvCreateTime: TextView = itemView.findViewById(R.id.tv_create_time)
        fun setData(bean: DocumentListBean?) {
            icon.setImageResource(R.drawable.ic_folder)
            tvName.text = bean?.document?.name
            tvCreateName.text = bean?.document?.creatorName
            // A missing update time is shown as formatDate(0L); when the time is present the chain
            // yields a non-null value, so the !! below holds.
            val date = if (bean?.document?.updateTime != null) bean.document?.updateTime?.time else 0L
            tvCreateTime.text = DateUtils.formatDate(date!!)
            // The listener is set again on every bind so a click reports the bean now shown;
            // mOnItemListener is read at click time, so a listener set after binding still gets
            // the call.
            itemView.setOnClickListener {
                if (mOnItemListener != null) {
                    mOnItemListener!!.onFolderListener(bean)
                }
            }
        }
    }

    inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvFileSize: TextView = itemView.findViewById(R.id.tv_file_size)
        private val tvCreateTime: TextView = itemView.findViewById(R.id.tv_create_time)
        private val tvCreateName: TextView = itemView.findViewById(R.id.tv_create_name)
        fun setData(bean: DocumentListBean?) {
            icon.setImageResource(R.drawable.ic_file)
            val size = bean?.document?.size
            tvName.text = bean?.document?.name
            tvCreateName.text = bean?.document?.creatorName
            val date = if (bean?.document?.updateTime != null) bean.document?.updateTime?.time else 0L
            tvCreateTime.text = DateUtils.formatDate(date!!)
            tvFileSize.text = size
            itemView.setOnClickListener {
                if (mOnItemListener != null) {
                    mOnItemListener!!.onFileListener(bean)
                }
            }
        }
    }

    inner class FolderNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(cn.evmerix.reuse.R.id.tv_title)
        fun setData() {
            tvTitle.text = "文件夹"
        }
    }

    inner class FileNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(cn.evmerix.reuse.R.id.tv_title)
        fun setData() {
            tvTitle.text = "文件"
        }
    }

    /**
     * Optional; with none set, row clicks do nothing.
     */
    private var mOnItemListener: OnItemListener? = null
    fun setOnItemListener(onItemListener: OnItemListener) {
        mOnItemListener = onItemListener
    }

    interface OnItemListener {
        fun onFileListener(bean: DocumentListBean?)
        fun onFolderListener(bean: DocumentListBean?)
    }

    /**
     * View type ids; FOLDER_TITLE and FILE_TITLE also serve as the document.type values that mark
     * heading rows.
     */
    companion object {
        val FOLDER = 110
        var FILE = 111
        val FOLDER_TITLE = 112
        var FILE_TITLE = 113
    }
}
