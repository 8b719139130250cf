/*
 * Opens the campus type dialog from the shared helper and passes the chosen campus to
 * SchoolSelectListener.
 */
package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class SchoolClickListener(val activity: AddCustomerActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.mTypeDataHelper.showTypeDialog(activity,
                TypeDataHelper.keyMap["校区"],
                SchoolSelectListener(this))
    }
}
