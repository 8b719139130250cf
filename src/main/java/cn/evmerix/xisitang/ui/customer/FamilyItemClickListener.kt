package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.view.itemCustomerView.ItemFamilyView
import cn.evmerix.xisitang.view.itemCustomerView.ItemLinearLayoutView
import cn.lorrabex.base.utils.GsonUtil

class FamilyItemClickListener(private val item: ItemFamilyView, val activity: AddCustomerActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // item must be in liFamily, or indexOfChild returns -1 and that
        // index is passed on.
        val index = activity.findViewById<ItemLinearLayoutView>(R.id.liFamily).indexOfChild(item)
        // The row's tag is sent as JSON together with its index and ADD_FAMILY_CODE.
        AddEditFamilyActivity.start(activity, activity.ADD_FAMILY_CODE, index, GsonUtil.objectToJson(item.tag))
    }
}
