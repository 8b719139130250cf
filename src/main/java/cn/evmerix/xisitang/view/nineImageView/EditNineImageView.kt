/*
 * Wraps a three-column grid of selected photos backed by SelectPhotoRVAdapter, which holds the
 * path list. When the adapter asks for more photos, the view opens the multi-image picker from its
 * hosting fragment or activity. The host later receives the result under REQUSET_SELECT_IMAGE and
 * feeds the paths back through setData. Deletions in the adapter are passed on to the optional
 * EventListener, and getData reads the adapter's current list.
 */
package cn.evmerix.xisitang.view.nineImageView

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.photo.PhotoPickerHelper
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.android.synthetic.main.view_edit_nine_image.view.*

/**
 * 自定义View
 *
 */
class EditNineImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    // Created in initList during init, so it is non-null for any call made after construction.
    private var mSelectPhotoRVAdapter: SelectPhotoRVAdapter? = null
    var listener: EventListener? = null

    interface EventListener {
        fun onPhotoDelete()
    }

    init {
        inflate(context, R.layout.view_edit_nine_image, this)
        initList()

    }

    private fun initList() {
        ry_select_photo.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        ry_select_photo.itemAnimator = DefaultItemAnimator()
        mSelectPhotoRVAdapter = SelectPhotoRVAdapter(context, object : SelectPhotoRVAdapter.OnPhotoAddListener {
            override fun onPhotoAdd(photoSurplus: Int) {
                // The picker's result comes back with REQUSET_SELECT_IMAGE to the fragment that
                // holds this view, or else to the Activity under its (possibly wrapped) context,
                // so the host must handle that request code. The adapter's photoSurplus count is
                // passed straight through.
                val fragment = try { FragmentManager.findFragment<Fragment>(this@EditNineImageView) } catch (e: IllegalStateException) { null }
                // Looked up before the branch, but used only when no fragment holds this view.
                val activity = ActivityUtils.getActivityByContext(context)
                if (fragment != null) {
                    PhotoPickerHelper.chooseMedia(fragment, REQUSET_SELECT_IMAGE, photoSurplus, PhotoPickerHelper.Mode.MULTI_IMG)
                } else if (activity != null) {
                    PhotoPickerHelper.chooseMedia(activity, REQUSET_SELECT_IMAGE, photoSurplus, PhotoPickerHelper.Mode.MULTI_IMG)
                }
            }

            override fun onPhotoDelete() {
                listener?.onPhotoDelete()
            }
        })
        ry_select_photo.adapter = mSelectPhotoRVAdapter

    }

    fun setData(images: ArrayList<String>) {
        // Appends to the paths the adapter already holds rather than replacing them, then does a
        // full refresh so the grid redraws.
        mSelectPhotoRVAdapter?.photoList?.addAll(images)
        mSelectPhotoRVAdapter?.notifyDataSetChanged()
    }

    fun setData(images: Array<String>) {
        // Same append-and-refresh as the list overload, for arrays.
        mSelectPhotoRVAdapter?.photoList?.addAll(images)
        mSelectPhotoRVAdapter?.notifyDataSetChanged()
    }

    /**
     * 获取照片地址
     */
    fun getData(): ArrayList<String> {
        return mSelectPhotoRVAdapter?.photoList as ArrayList<String>
    }

    fun setEventListener(l: EventListener?) {
        this.listener = l
    }

    companion object {
        /**
         * The private setter keeps this at 118 for outside code, which can still read it to match
         * the picker's result request code.
         */
        var REQUSET_SELECT_IMAGE = 118
            private set
    }

}
