/*
 * Writes the grade picked in the dialog to the grade row's label and to the student's gradeId,
 * then calls isEnableClick.
 */
package cn.evmerix.xisitang.ui.customer

import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class GradeSelectListener(private val owner: GradeClickListener) : TypeDataHelper.OnSelectTypeBeanListener {

    override fun onSelectTypeBean(bean: TypeBean) {
        // If itemGrade is null, only the label is skipped.
        owner.activity.itemGrade?.setRightText(bean.name)
        owner.activity.mCreateCustomerBean.student.gradeId = bean.id
        owner.activity.isEnableClick()
    }
}
