/*
 * Shows a list of photo thumbnails as square images and opens a full preview when one is tapped.
 * The adapter holds the photo list that setData supplies and redraws everything when it is
 * replaced.
 */
package cn.evmerix.xisitang.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.boxing.MediaPickerHelper
import cn.evmerix.xisitang.http.bean.custom.DayBean
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.view.SquareImageView
import com.blankj.utilcode.util.ConvertUtils

class CustomerDailyListAdapter(val mContext: Context) : RecyclerView.Adapter<CustomerDailyListAdapter.ViewHolder>() {

    private var mDates: ArrayList<DayBean.PhotoListBean>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_daily_customer, parent, false)
        return ViewHolder(view)
    }

    /**
     * Before setData is called the list is null and no items are shown.
     */
    override fun getItemCount() = mDates?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(mDates?.get(position))
    }

    /**
     * Keeps the given list itself, not a copy, so edits made to it later appear on the next redraw
     * or tap.
     */
    fun setData(data: ArrayList<DayBean.PhotoListBean>) {
        mDates = data
        notifyDataSetChanged()
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sq: SquareImageView = itemView.findViewById(R.id.iv_sq)

        fun setData(bean: DayBean.PhotoListBean?) {
            ImageLoaderHelper.loadImage(mContext, bean?.photoUrl, sq, R.drawable.ic_default_image, ConvertUtils.dp2px(2F))
            sq.setOnClickListener {
                // The URL list is built when a photo is tapped, so it reflects the current data.
                // Preview opens at the tapped photo.
                val list = ArrayList<String>()
                mDates?.forEach {
                    // Every photo in the list is added, not only the tapped one, so the preview
                    // can page through them all.
                    list.add(ImageLoaderHelper.getImageUrl(it.photoUrl, mContext))
                }
                // The context given to the adapter must be an Activity for this cast to succeed.
                MediaPickerHelper.preViewPhoto(mContext as Activity, list, adapterPosition)
            }
        }
    }
}
