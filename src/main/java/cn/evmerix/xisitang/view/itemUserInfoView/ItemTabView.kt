/*
 * A tab label that inflates one TextView, tvTab, and lets callers set its text, background and
 * margins; no state is kept between calls.
 */
package cn.evmerix.xisitang.view.itemUserInfoView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import cn.evmerix.xisitang.R

import com.blankj.utilcode.util.ConvertUtils

class ItemTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.item_tab_view, this)
    }

    /**
     * Takes margins in dp and converts each one to pixels with ConvertUtils.dp2px. The cast
     * assumes tvTab's parent is a FrameLayout. Assigning layoutParams back makes the view request
     * a new layout.
     */
    fun setMarginDp(left:Float,top:Float,right:Float,bottom:Float){
        val layoutParams = findViewById<TextView>(R.id.tvTab).layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(ConvertUtils.dp2px(left),ConvertUtils.dp2px(top),ConvertUtils.dp2px(right),ConvertUtils.dp2px(bottom))
        findViewById<TextView>(R.id.tvTab).layoutParams = layoutParams
    }

    fun setBackground(@DrawableRes resid:Int){
        this.findViewById<TextView>(R.id.tvTab).setBackgroundResource(resid)
    }

    /**
     * Picks one of three preset rounded backgrounds by type 0, 1 or 2. Any other value matches no
     * branch and leaves the current background as it is, so setDefaultBackground(3) does nothing.
     */
    fun setDefaultBackground(type:Int){
        when(type){
            0->{this.findViewById<TextView>(R.id.tvTab).setBackgroundResource(R.drawable.bg_rectangle_f07ba5_10dp)}
            1->{this.findViewById<TextView>(R.id.tvTab).setBackgroundResource(R.drawable.bg_rectangle_46b9f5_10dp)}
            2->{this.findViewById<TextView>(R.id.tvTab).setBackgroundResource(R.drawable.bg_rectangle_877acf_10dp)}
        }
    }

    fun setContent(text:String?){
        this.findViewById<TextView>(R.id.tvTab).setText(text)
    }

}
