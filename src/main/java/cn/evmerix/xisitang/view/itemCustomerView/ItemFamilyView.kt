/*
 * A RelativeLayout row that inflates item_family_view and writes a family member's name, WeChat
 * account and phone into three text views, each setter accepting a nullable string.
 */
package cn.evmerix.xisitang.view.itemCustomerView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import cn.evmerix.xisitang.R
import kotlinx.android.synthetic.main.item_family_view.view.*

class ItemFamilyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RelativeLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.item_family_view, this)
    }

    fun setName(str: String?) {
        tvName.text=str
    }

    fun setWeChat(str: String?){
        tvWeChat.text=str
    }

    fun setPhone(str: String?){
        tvPhone.text=str
    }
}
