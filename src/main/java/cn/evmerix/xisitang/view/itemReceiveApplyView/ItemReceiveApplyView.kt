/*
 * A list row for a receive application. The layout is inflated into the view itself, and each
 * setter then writes straight into one of its child views: the avatar, the formatted time, the
 * name, a status tag and a bottom bar with refuse and adopt buttons. The view keeps no state of
 * its own, so when a row is reused, every setter must be called again or the old values stay on
 * screen. The tag's look is set with setStatus and whether it shows is set with isShowStatus.
 */
package cn.evmerix.xisitang.view.itemReceiveApplyView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.view.itemUserInfoView.ItemUserInfoView
import kotlinx.android.synthetic.main.item_receive_apply_view.view.*
import kotlin.jvm.JvmOverloads

class ItemReceiveApplyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        // This must run before any setter, because child references such as tvName are looked up
        // among this view's own children.
        View.inflate(context, R.layout.item_receive_apply_view, this)
    }

    fun setHeadImg(url:String?){
        ImageLoaderHelper.loadAvatar(context, url
            , imHead, R.drawable.ic_mine_default_avatar)
    }

    fun setTvTime(time:Long){
        tvTime.text= DateUtils.formatDataTime(time)
    }

    fun setTvName(string: String?){
        tvName.text=string
    }

    fun getItemUserInfoView():ItemUserInfoView = findViewById(R.id.itemUserInfoView)

    val itemUserInfoView: ItemUserInfoView
        /**
         * The JvmName rename is needed because the property's default JVM getter would have the
         * same signature as the explicit getItemUserInfoView method. Both paths do a fresh
         * findViewById lookup.
         */
        @JvmName("itemUserInfoViewProperty") get() = getItemUserInfoView()


    fun isShowStatus(show:Boolean){
        // GONE, not INVISIBLE, so a hidden tag also gives up its space in the layout.
        tvStatus.visibility= if(show) View.VISIBLE else View.GONE
    }

    /**
     * isPassed only picks the tag's background and text colour pair. text is always applied, and
     * visibility is left to isShowStatus.
     */
    fun setStatus(isPassed:Boolean,text:String){
        if(isPassed){
            tvStatus.setBackgroundResource(R.drawable.bg_rectangle_ecf9ef_12dp)
            tvStatus.setTextColor(Color.parseColor("#0DB23C"))
        }else{
            tvStatus.setBackgroundResource(R.drawable.bg_rectangle_fff2f2_12dp)
            tvStatus.setTextColor(Color.parseColor("#FF3232"))
        }
        tvStatus.text=text
    }

    fun isShowLiBottom(show:Boolean){
        // This shows or hides the whole action bar, and with it both buttons wired below.
        liBottom.visibility= if(show) View.VISIBLE else View.GONE
    }

    fun setTvRefuseClick(click: OnClickListener){
        tvRefuse.setOnClickListener(click)
    }

    fun setTvAdoptClick(click: OnClickListener){
        tvAdopt.setOnClickListener(click)
    }

}
