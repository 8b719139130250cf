/*
 * Shows one message row by inflating its layout into this frame and filling the time, title and
 * content, plus a click action on the look button. No child views are cached: each setter finds
 * its TextView by id on every call, so setters can run in any order and repeat calls overwrite
 * earlier text.
 */
package cn.evmerix.xisitang.reuse.view.itemMessageView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.evmerix.reuse.R
import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat

class ItemMessageView: FrameLayout {

    constructor( context: Context) :this(context, null)
    constructor( context: Context, attrs: AttributeSet?) :this(context,attrs,0)
    constructor( context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs,defStyleAttr){
        inflate(context, R.layout.item_message_view, this)
    }

    /**
     * A null time becomes 0 millis, the epoch start, formatted in the device time zone, e.g.
     * "1970年01月01日 00:00" under UTC.
     */
    fun setTvTime(time: Long?) {
        findViewById<TextView>(R.id.tv_time).text = TimeUtils.millis2String(time ?: 0,SimpleDateFormat("yyyy年MM月dd日 HH:mm"))
    }

    fun setTvTime(time: String?) {
        findViewById<TextView>(R.id.tv_time).text = time
    }

    fun setTvTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }
    fun setTvContent(content: String?) {
        findViewById<TextView>(R.id.tvContent).text = content
    }
    fun setTvLookClick(click: OnClickListener) {
        findViewById<TextView>(R.id.tvLook).setOnClickListener(click)
    }
}
