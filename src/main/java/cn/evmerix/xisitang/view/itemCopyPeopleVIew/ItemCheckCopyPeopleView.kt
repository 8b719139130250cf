/*
 * Shows a person entry with a name and an avatar image in an inflated layout. The name goes
 * straight into a text view, and the image address is handed to the image helper with a default
 * avatar drawable.
 */
package cn.evmerix.xisitang.view.itemCopyPeopleVIew

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper

import android.view.View

class ItemCheckCopyPeopleView : RelativeLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.item_check_copy_people_view, this)
    }

    /**
     * A null name leaves the text view showing empty text.
     */
    fun setName(name: String?) {
        tv_name.text = name
    }

    /**
     * Passes the possibly null address and the possibly null image view to the helper together
     * with the default-avatar drawable. The helper decides what happens with either null.
     */
    fun setImg(img: String?) {
        ImageLoaderHelper.loadAvatar(context, img, iv_icon, R.drawable.ic_login_default_avatar)
    }

    private val tv_name: TextView
        get() = findViewById(R.id.tv_name)

    /**
     * Nullable, so a layout without iv_icon yields null instead of throwing.
     */
    private val iv_icon: ImageView?
        get() = findViewById(R.id.iv_icon)
}
