/*
 * Applies the chosen campus to the form and, when canGetInfo allows it, asks the presenter to look
 * up student information.
 */
package cn.evmerix.xisitang.ui.customer

import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class SchoolSelectListener(private val owner: SchoolClickListener) : TypeDataHelper.OnSelectTypeBeanListener {

    override fun onSelectTypeBean(bean: TypeBean) {
        owner.activity.itemCampus?.setRightText(bean.name)

        // The campus id is kept both in mSelectOrgId and as orgId on the customer bean.
        owner.activity.mSelectOrgId = bean.id
        owner.activity.mCreateCustomerBean.orgId = bean.id
        owner.activity.isEnableClick()

        //获取学员信息
        if (owner.activity.canGetInfo()) {
            // The lookup runs only after both campus ids are stored, and it passes false.
            owner.activity.addCustomerPresenter.checkStudentInfo(false)
        }
    }
}
