/*
 * Shows the selected customer source on its row, saves its id as originId on the customer being
 * built, then calls isEnableClick.
 */
package cn.evmerix.xisitang.ui.customer

import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class OriginSelectListener(private val owner: OriginClickListener) : TypeDataHelper.OnSelectTypeBeanListener {

    override fun onSelectTypeBean(bean: TypeBean) {
        owner.activity.itemCustomerOrigin?.setRightText(bean.name)
        owner.activity.mCreateCustomerBean.originId = bean.id
        owner.activity.isEnableClick()
    }
}
