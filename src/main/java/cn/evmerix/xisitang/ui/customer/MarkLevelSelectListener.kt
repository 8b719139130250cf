/*
 * Writes the chosen score level to its row's label and to the student's markLevelId; unlike the
 * other select listeners here, it does not call isEnableClick.
 */
package cn.evmerix.xisitang.ui.customer

import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class MarkLevelSelectListener(private val owner: MarkLevelClickListener) : TypeDataHelper.OnSelectTypeBeanListener {

    override fun onSelectTypeBean(bean: TypeBean) {
        owner.activity.itemMarkLevel?.setRightText(bean.name)
        owner.activity.mCreateCustomerBean.student.markLevelId = bean.id
    }
}
