/*
 * Focuses the parent-relation row and opens the relation type dialog, handing the pick to
 * ParentRelationSelectListener.
 */
package cn.evmerix.xisitang.ui.customer

import android.view.View

import cn.evmerix.xisitang.reuse.util.TypeDataHelper

class ParentRelationClickListener(val activity: AddCustomerActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The !! throws if mParentRelation is null, before any dialog appears.
        activity.mParentRelation!!.requestFocus()
        activity.mTypeDataHelper.showTypeDialog(activity,
                TypeDataHelper.keyMap["家长关系"],
                ParentRelationSelectListener(this))
    }
}
