package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class GradeClickListener(val activity: AddCustomerActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Focus moves to the grade row before the dialog opens, and a null itemGrade throws here.
        activity.itemGrade!!.requestFocus()
        activity.mTypeDataHelper.showTypeDialog(activity,
                TypeDataHelper.keyMap["年级"],
                GradeSelectListener(this))
    }
}
