/*
 * A user summary block that inflates a layout with an avatar, a name, a gender and age badge, a
 * VIP label, a class label and a tag group, and offers one setter per piece. Each setter looks its
 * view up by id on every call and keeps no state, so calls may come in any order. A repeated bind
 * simply overwrites what is shown.
 */
package cn.evmerix.xisitang.view.itemUserInfoView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper

class ItemUserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.item_user_info_view, this)
    }

    /**
     * Delegates to the app's ImageLoaderHelper.loadAvatar, passing ic_login_default_avatar as the
     * drawable argument.
     */
    fun setHeadImg(url: String?) {
        ImageLoaderHelper.loadAvatar(
            context,
            url,
            this.findViewById<ImageView>(R.id.imHead),
            R.drawable.ic_login_default_avatar
        )
    }

    fun setTvName(text: String?) {
        this.findViewById<TextView>(R.id.tvName).setText(text)
    }

    /**
     * Picks the badge background and left icon by gender and sets the badge text to the age. For
     * example, (true, 7) gives the man background, the boy icon and the text "7". setTvGenderTag
     * writes the same TextView, so whichever runs last decides the text.
     */
    fun setTvGenderTagStatus(isBoy: Boolean, age: Int) {
        if (isBoy) {
            this.findViewById<TextView>(R.id.tvGenderTag).setBackgroundResource(R.drawable.bg_gender_man)
            this.findViewById<TextView>(R.id.tvGenderTag).setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_boy_white), null, null, null)
        } else {
            this.findViewById<TextView>(R.id.tvGenderTag).setBackgroundResource(R.drawable.bg_gender_women)
            this.findViewById<TextView>(R.id.tvGenderTag).setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_girl_white), null, null, null)
        }
        this.findViewById<TextView>(R.id.tvGenderTag).setText(age.toString())
    }

    fun setTvGenderTag(text: String?) {
        this.findViewById<TextView>(R.id.tvGenderTag).setText(text)
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden label takes no room in the layout.
     */
    fun isShowVip(show: Boolean) {
        this.findViewById<TextView>(R.id.tvVip).visibility = if (show) VISIBLE else GONE
    }

    fun setTvVip(text: String?) {
        this.findViewById<TextView>(R.id.tvVip).setText(text)
    }

    fun setTvClass(text: String?) {
        this.findViewById<TextView>(R.id.tvClass).setText(text)
    }

    /**
     * Shows or hides the raTag layout as a whole, again with GONE when hidden. The tag setters
     * below change text only and leave this visibility alone.
     */
    fun isShowAllTag(show: Boolean) {
        this.findViewById<RelativeLayout>(R.id.raTag).visibility = if (show) VISIBLE else GONE
    }

    fun setTvTag1(text: String?) {
        this.findViewById<TextView>(R.id.tvTag1).setText(text)
    }

    fun setTvTag2(text: String?) {
        this.findViewById<TextView>(R.id.tvTag2).setText(text)
    }

    fun setTvTag3(text: String?) {
        this.findViewById<TextView>(R.id.tvTag3).setText(text)
    }
}
