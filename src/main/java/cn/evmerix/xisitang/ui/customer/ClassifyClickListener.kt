/*
 * Opens the customer-classification type dialog on the add-customer screen and passes the choice
 * to ClassifySelectListener.
 */
package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class ClassifyClickListener(val activity: AddCustomerActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // keyWord is set on the shared helper before showTypeDialog is called.
        activity.mTypeDataHelper.keyWord = "wcj"
        activity.mTypeDataHelper.showTypeDialog(activity,
                TypeDataHelper.keyMap["客户分类"],
                ClassifySelectListener(this))
    }
}
