/*
 * Builds a study-video list item by inflating its layout into this view, then exposes setters that
 * each write to one child view, looked up by id: cover image, title, tag, duration, time and
 * duration color. setBuyStyle and setNewActivityStyle are preset styles. Both recolor the duration
 * text, and the activity style also enlarges that text and changes the card's vertical margins, so
 * its effect lasts for the view instance unless it is reset by hand.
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
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import cn.evmerix.reuse.R
import cn.lorrabex.base.image_loader.ImageLoaderHelper

import com.blankj.utilcode.util.SizeUtils

class ItemStudyVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_study_video_view, this)
    }

    fun setImg(url: String?) {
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

    fun setTvDuration(duration: String?) {
        findViewById<TextView>(R.id.tvDuration).text = duration
    }

    fun setTvTime(time: String?) {
        findViewById<TextView>(R.id.tvTime).text = time
    }

    fun setTvDurationColor(color: String?) {
        findViewById<TextView>(R.id.tvDuration).setTextColor(Color.parseColor(color))
    }

    fun setTvDurationColor(@ColorRes color: Int) {
        findViewById<TextView>(R.id.tvDuration).setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Only the duration color changes; the text size and the card margins stay as they were.
     */
    fun setBuyStyle() {
        findViewById<TextView>(R.id.tvDuration).setTextColor(Color.parseColor("#FF5200"))
    }

    fun setNewActivityStyle() {
        findViewById<TextView>(R.id.tvDuration).setTextColor(Color.parseColor("#FF5200"))
        findViewById<TextView>(R.id.tvDuration).textSize = 16F
        // The cast requires the card's layout params to be FrameLayout.LayoutParams and throws
        // otherwise; the margins are changed on that existing params object.
        val params = findViewById<CardView>(R.id.cardView).layoutParams as FrameLayout.LayoutParams
        params.topMargin = 0
        // 12 dp is converted to pixels using the screen density, for example 36 px at a density of
        // 3.0.
        params.bottomMargin = SizeUtils.dp2px(12F)
    }
}
