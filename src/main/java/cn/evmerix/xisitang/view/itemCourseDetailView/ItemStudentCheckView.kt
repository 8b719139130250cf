/*
 * A RelativeLayout row for one student that inflates its own layout and offers setters for the
 * avatar, name, gender and age tag, sign-in info, a tappable check-work label and a status area.
 * setConfirm compares a type string with the companion values and shows at most one of two status
 * displays: the liStatus container for WAIT_ATTENDANCE, or the tvStatus text with fixed wording
 * and color for the two confirmation states. The check, checkWork and headImg properties wrap the
 * explicit getters and setter for callers that prefer property syntax.
 */
package cn.evmerix.xisitang.view.itemCourseDetailView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import kotlinx.android.synthetic.main.item_student_check_view.view.*

class ItemStudentCheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RelativeLayout(context, attrs, defStyle) {
    // Inflating with this as the root attaches the layout's children directly, so the synthetic
    // references such as tvStatus and imHead work only after this block runs.
    init {
        View.inflate(context, R.layout.item_student_check_view, this)
    }

    fun setStatusText(string: String?) {
        tvStatus.text = string
    }

    fun setStatusColor(color: Int?) {
        // A null color leaves the current text color unchanged.
        color?.let { tvStatus.setTextColor(it) }
    }

    fun setStatusColor(color: String?) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, while
        // null is skipped.
        color?.let { tvStatus.setTextColor(Color.parseColor(it)) }
    }

    fun setHeadImgOnclick(click: OnClickListener) {
        imHead.setOnClickListener(click)
    }

    fun setHeadImg(url: String?) {
        ImageLoaderHelper.loadAvatar(context, url, imHead, R.drawable.ic_login_default_avatar)
    }

    fun setTvName(string: String?) {
        tvName.text = string
    }

    fun setCheck(check: Boolean) {
        cbStatus.isChecked = check
    }

    fun getCheck(): CheckBox {
        return cbStatus
    }

    fun getCheckWork(): TextView {
        return tv_check_work
    }

    // Property forms for the adapter (.check, .checkWork, headImg = url).
    val check: CheckBox
        // The @JvmName annotations give these accessors distinct JVM names so they do not clash
        // with the explicit getCheck, getCheckWork and setHeadImg signatures.
        @JvmName("checkProperty") get() = getCheck()
    val checkWork: TextView
        @JvmName("checkWorkProperty") get() = getCheckWork()
    var headImg: String? = null
        // The url is stored before loading, so reading headImg returns the last value assigned
        // here, not one passed to setHeadImg directly.
        @JvmName("headImgAssign") set(value) {
            field = value
            setHeadImg(value)
        }

    // When isBoy is true the boy background and icon are used, otherwise the girl ones; age is
    // shown as plain digits.
    fun setTvGenderTagStatus(isBoy: Boolean, age: Int) {
        if (isBoy) {
            tvGenderTag.setBackgroundResource(R.drawable.bg_gender_man)
            tvGenderTag.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_boy_white), null, null, null)
        } else {
            tvGenderTag.setBackgroundResource(R.drawable.bg_gender_women)
            tvGenderTag.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_girl_white), null, null, null)
        }

        // The age goes in as plain digits, so 7 shows as "7" beside the gender icon.
        tvGenderTag.text = age.toString()
    }

    fun setSignInInfo(info: String) {
        tv_sign_in_info.text = info
    }

    fun setCheckWork(checkWork: String, listener: OnClickListener) {
        tv_check_work.text = checkWork
        tv_check_work.setOnClickListener(listener)
    }

    fun setConfirm(type: String) {
        // Matching is by string equality, and a type that matches none of the four values leaves
        // visibility and text as they were.
        if (type == WAIT_CONFIRMED) {
            liStatus.visibility = View.GONE
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = "待确认"
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.orange1))

        } else if (type == CONFIRMED) {
            liStatus.visibility = View.GONE
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = "已确认"
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.black1))
        } else if (type == WAIT_ATTENDANCE) {
            liStatus.visibility = View.VISIBLE
            tvStatus.visibility = View.GONE
        } else if (type == STOP) {
            liStatus.visibility = View.GONE
            tvStatus.visibility = View.GONE
        }
    }

    companion object {
        /**
         * These are var, so reassigning one changes what setConfirm matches for every row.
         */
        var WAIT_CONFIRMED = "wait_confirmed"
        var CONFIRMED = "confirmed"
        var WAIT_ATTENDANCE = "wait_attendance"
        var STOP = "stop"
    }
}
