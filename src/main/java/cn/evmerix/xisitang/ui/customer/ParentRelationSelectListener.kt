/*
 * Stores the chosen relation id on the first family entry, shows its name on the parent-relation
 * row, then calls isEnableClick.
 */
package cn.evmerix.xisitang.ui.customer

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.http.bean.custom.ParentsBean
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper
import cn.evmerix.xisitang.view.itemCustomerView.ItemLinearLayoutView

class ParentRelationSelectListener(private val owner: ParentRelationClickListener) : TypeDataHelper.OnSelectTypeBeanListener {

    /**
     * liFamily must have a child at index 0 whose tag is a ParentsBean; only that first entry gets
     * the relation.
     */
    override fun onSelectTypeBean(bean: TypeBean) {
        (owner.activity.findViewById<ItemLinearLayoutView>(R.id.liFamily)
                .getChildAt(0).tag as ParentsBean).relationId = bean.id
        owner.activity.mParentRelation?.setRightText(bean.name)
        owner.activity.isEnableClick()
    }
}
