/*
 * Opens the reputation-type dialog from the shared TypeDataHelper and sends the pick to
 * MouthTypeSelectListener, without moving focus first.
 */
package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class MouthTypeClickListener(val activity: AddCustomerActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.mTypeDataHelper.showTypeDialog(activity,
                TypeDataHelper.keyMap["口碑类型"],
                MouthTypeSelectListener(this))
    }
}
