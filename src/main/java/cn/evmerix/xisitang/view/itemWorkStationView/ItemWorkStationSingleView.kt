/*
 * Shows one workstation tile from an inflated layout. Callers set its image, caption and tip
 * marker independently, in any order after construction.
 */
package cn.evmerix.xisitang.view.itemWorkStationView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.evmerix.xisitang.R
import cn.lorrabex.base.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.item_work_station_single.view.*

class ItemWorkStationSingleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.item_work_station_single, this)
    }

    fun setImg(url: String?) {
        // Both the memory and disk caches are skipped, so each call reloads the URL and an image
        // replaced at the same URL is shown.
        GlideApp.with(context).load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imImg)
    }

    fun setText(s: String?) {
        tvContent.text = s
    }

    fun setTipStatus(status: Boolean) {
        viTip.visibility = if (status) View.VISIBLE else View.GONE
    }
}
