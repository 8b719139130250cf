/*
 * Shows one discussion entry, with setters that fill the avatar, time, name and content views
 * separately. isMessage switches between a comment look and a notice look.
 */
package cn.evmerix.xisitang.view.itemDiscussView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import com.blankj.utilcode.util.TimeUtils
import kotlinx.android.synthetic.main.item_discuss_view.view.*
import java.text.SimpleDateFormat

class ItemDiscussView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    init {
        // Inflating with this view as root attaches the layout's children here, so the synthetic
        // references like imHead resolve once construction finishes.
        inflate(context, R.layout.item_discuss_view, this@ItemDiscussView)
    }

    fun setHeadImg(url: String?) {
        ImageLoaderHelper.loadAvatar(context, url, imHead, R.drawable.ic_login_default_avatar)
    }

    fun setTvTime(time: Long?) {
        // A null time falls back to 0 millis (the epoch), formatted to the minute.
        tvTime.text = TimeUtils.millis2String(time ?: 0,  SimpleDateFormat("yyyy-MM-dd HH:mm"))
    }

    fun setTvName(name: String?) {
        tvName.text = name
    }

    fun setTvContent(content: String?) {
        tvContent.text = content
    }

    /**
     * true 表示评论 false表示公告
     */
    fun isMessage(message:Boolean){
        if (message){
            imHead.visibility = View.VISIBLE
            tvName.visibility = View.VISIBLE
            imTag.setImageResource(R.drawable.ic_comment_black)
        }else{
            // GONE rather than INVISIBLE, so notices reserve no space for avatar or name.
            imHead.visibility = View.GONE
            tvName.visibility = View.GONE
            imTag.setImageResource(R.drawable.ic_notice_black)
        }
    }
}
