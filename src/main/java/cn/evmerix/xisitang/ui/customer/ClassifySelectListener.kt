/*
 * Receives the classification chosen in the dialog, shows its name on the classification row,
 * stores its id as classifyId, then calls isEnableClick.
 */
package cn.evmerix.xisitang.ui.customer

import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class ClassifySelectListener(private val owner: ClassifyClickListener) : TypeDataHelper.OnSelectTypeBeanListener {

    override fun onSelectTypeBean(bean: TypeBean) {
        // A null itemClassify skips only the label; the id is still stored.
        owner.activity.itemClassify?.setRightText(bean.name)
        owner.activity.mCreateCustomerBean.classifyId = bean.id
        owner.activity.isEnableClick()
    }
}
