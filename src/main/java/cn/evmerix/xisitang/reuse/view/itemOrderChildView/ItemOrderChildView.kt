/*
 * Shows one order line item by inflating its layout into this RelativeLayout and filling title,
 * image, time, price and count from strings the caller has already formatted. Each setter looks
 * its view up by id when called, so nothing is held between calls. The discuss button takes two
 * separate calls, one for visibility and one for its listener, which can come in either order.
 */
package cn.evmerix.xisitang.reuse.view.itemOrderChildView

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evmerix.reuse.R
import cn.lorrabex.base.image_loader.ImageLoaderHelper
import android.view.View

class ItemOrderChildView : RelativeLayout {

    constructor(context: Context) :this(context, null)
    constructor(context: Context, attrs: AttributeSet?) :this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_order_child_view, this)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Passes the URL, the target ImageView and the default_square_image_2 drawable to a new
     * ImageLoaderHelper created on each call.
     */
    fun setImg(url: String?) {
        ImageLoaderHelper().displayImage(context,url,findViewById<ImageView>(R.id.imImg),R.drawable.default_square_image_2)
    }

    fun setTime(time: String?) {
        findViewById<TextView>(R.id.tvTime).text = time
    }

    fun setPrice(price: String?) {
        findViewById<TextView>(R.id.tvPrice).text = price
    }

    fun setNum(num: String?) {
        findViewById<TextView>(R.id.tvNum).text = num
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button gives up its space in the layout.
     */
    fun isShowDiscussButton(show:Boolean){
        findViewById<TextView>(R.id.tvDiscuss).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setDiscussClickListener(onclick:OnClickListener){
        findViewById<TextView>(R.id.tvDiscuss).setOnClickListener(onclick)
    }
}
