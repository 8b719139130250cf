package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.view.itemCustomerView.ItemFamilyView
import cn.evmerix.xisitang.view.itemCustomerView.ItemLinearLayoutView
import cn.lorrabex.base.utils.GsonUtil

import kotlin.jvm.internal.Ref

class FamilyItemClickListener(private val item: Ref.ObjectRef<*>, val activity: AddCustomerActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // item.element must be an ItemFamilyView in liFamily, or indexOfChild returns -1 and that
        // index is passed on.
        val index = activity.findViewById<ItemLinearLayoutView>(R.id.liFamily).indexOfChild(item.element as ItemFamilyView)
        // The row's tag is sent as JSON together with its index and ADD_FAMILY_CODE.
        AddEditFamilyActivity.start(activity, activity.ADD_FAMILY_CODE, index, GsonUtil.objectToJson((item.element as ItemFamilyView).tag))
    }
}
