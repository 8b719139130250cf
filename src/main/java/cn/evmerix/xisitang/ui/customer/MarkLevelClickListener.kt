package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class MarkLevelClickListener(val activity: AddCustomerActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Focus moves to the score-level row first, and a null itemMarkLevel throws here.
        activity.itemMarkLevel!!.requestFocus()
        activity.mTypeDataHelper.showTypeDialog(activity,
                TypeDataHelper.keyMap["成绩水平"],
                MarkLevelSelectListener(this))
    }
}
