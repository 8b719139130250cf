package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class MarkLevelClickListener(val activity: AddCustomerActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Focus moves to the score-level row first, and a null itemView11 throws here.
        activity.itemView11!!.requestFocus()
        activity.mTypeDataHelper.showTypeDialog(activity,
                TypeDataHelper.keyMap["成绩水平"],
                MarkLevelSelectListener(this))
    }
}
