/*
 * Builds a study-record list item by inflating its layout into this view. Each setter looks up one
 * child view by id and writes to it directly, so they can be called in any order after
 * construction. The duration color can be set either from a color string or from a color resource
 * id.
 */
package cn.evmerix.xisitang.reuse.view.itemCoureVideoView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import cn.evmerix.reuse.R
import cn.lorrabex.base.image_loader.ImageLoaderHelper

class ItemStudyVideoRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.item_study_video_record_view, this)
    }

    fun setImg(url: String?) {
        // A new ImageLoaderHelper is created for each call; default_square_image_2 is passed as
        // the fallback image for this url.
        ImageLoaderHelper().displayImage(context, url, findViewById<ImageView>(R.id.imImg), R.drawable.default_square_image_2)
    }

    fun setTvTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun showTag(show: Boolean) {
        findViewById<TextView>(R.id.tvTag).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTag(tag: String?) {
        findViewById<TextView>(R.id.tvTag).text = tag
    }

    fun setTvDurationColor(color: String?) {
        // Color.parseColor throws on a string it cannot parse.
        findViewById<TextView>(R.id.tvDuration).setTextColor(Color.parseColor(color))
    }

    fun setTvDurationColor(@ColorRes color: Int) {
        findViewById<TextView>(R.id.tvDuration).setTextColor(ContextCompat.getColor(context, color))
    }

}
