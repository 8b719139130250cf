/*
 * A selectable teacher row. The layout is inflated in init. After that, the setters fill in the
 * name and the avatar, and setIsCheck keeps the icon and the name colour in step with the
 * selection. No state is kept here, so reused rows need every setter called again.
 */
package cn.evmerix.xisitang.view.itemSelectStudentView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import kotlinx.android.synthetic.main.item_select_teacher_view.view.*
import kotlin.jvm.JvmOverloads

class ItemSelectTeacherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs,defStyle) {

    init {
        View.inflate(context,R.layout.item_select_teacher_view,this)
    }

    /**
     * Swaps both the check icon and the name colour, so the two always match the last isCheck
     * passed in.
     */
    fun setIsCheck(isCheck:Boolean){
        imCheck.setImageResource(if(isCheck) R.drawable.ic_circle_chosen_blue else R.drawable.ic_circle_no_chosen_gray)
        tvName.setTextColor(Color.parseColor(if(isCheck) "#3485FF" else "#333333"))
    }

    fun setName(string: String?){
        tvName.text=string
    }

    fun setImgHead(url: String?){
        // The avatar and the default avatar resource go to the shared image helper, the same way
        // the receive application row loads its avatar.
        ImageLoaderHelper.loadAvatar(context, url, imHead, R.drawable.ic_mine_default_avatar)
    }
}
