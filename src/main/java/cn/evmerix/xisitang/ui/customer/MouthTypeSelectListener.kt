/*
 * Shows the chosen reputation type on its row, stores it in the customer's reputation record, then
 * calls isEnableClick.
 */
package cn.evmerix.xisitang.ui.customer

import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class MouthTypeSelectListener(private val owner: MouthTypeClickListener) : TypeDataHelper.OnSelectTypeBeanListener {
    override fun onSelectTypeBean(bean: TypeBean) {
        // itemViewMouthType is used without a null check, unlike the other rows.
        owner.activity.itemViewMouthType.setRightText(bean.name)
        // The id is converted with toString(), so id 3 is stored as "3".
        owner.activity.mCreateCustomerBean.reputationRecord.reputationTypeId = bean.id.toString()
        owner.activity.isEnableClick()
    }
}
