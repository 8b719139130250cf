/*
 * Shows a read-only three-column grid of images from URLs. It hands the list to PhotoRVAdapter and
 * reads it back from the same adapter, with no picker or delete callback.
 */
package cn.evmerix.xisitang.view.nineImageView

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.xisitang.R
import kotlinx.android.synthetic.main.view_nine_image.view.*

/**
 * 自定义View
 *
 */
class NineImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    private var mPhotoRVAdapter: PhotoRVAdapter? = null

    init {
        inflate(context, R.layout.view_nine_image, this)
        initList()
    }


    private fun initList() {
        ry_photo.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        ry_photo.itemAnimator = DefaultItemAnimator()
        // Built during init, so setData and getData reach a live adapter after construction.
        mPhotoRVAdapter = PhotoRVAdapter(context)
        ry_photo.adapter = mPhotoRVAdapter

    }

    fun setData(urls: ArrayList<String>) {
        // How the list is stored or replaced is left to the adapter's setData.
        mPhotoRVAdapter?.setData(urls)
    }

    fun getData(): ArrayList<String> {
        // The adapter must exist and getData must return an ArrayList, or this cast throws.
        return mPhotoRVAdapter?.getData() as ArrayList<String>
    }

}
