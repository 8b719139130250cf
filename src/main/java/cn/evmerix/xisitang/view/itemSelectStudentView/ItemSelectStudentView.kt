/*
 * A selectable student row. It inflates its layout, swaps the check icon to match the selection,
 * and hands out the nested user info view so the caller can fill it in.
 */
package cn.evmerix.xisitang.view.itemSelectStudentView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.view.itemUserInfoView.ItemUserInfoView
import kotlinx.android.synthetic.main.item_select_student_view.view.*
import kotlin.jvm.JvmOverloads

class ItemSelectStudentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs,defStyle) {

    init {
        View.inflate(context,R.layout.item_select_student_view,this)
    }

    fun setIsCheck(isCheck:Boolean){
        imCheck.setImageResource(if(isCheck) R.drawable.ic_circle_chosen_blue else R.drawable.ic_circle_no_chosen_gray)
    }

    /**
     * This returns the synthetic child reference directly; no id lookup is done here.
     */
    fun getItemUserInfoView():ItemUserInfoView = itemUserInfoView
}
