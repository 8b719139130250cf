/*
 * Opens the customer-source type dialog and passes the choice to OriginSelectListener, which
 * updates the add-customer form.
 */
package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class OriginClickListener(val activity: AddCustomerActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.mTypeDataHelper.showTypeDialog(activity,
                TypeDataHelper.keyMap["客户来源"],
                OriginSelectListener(this))
    }
}
