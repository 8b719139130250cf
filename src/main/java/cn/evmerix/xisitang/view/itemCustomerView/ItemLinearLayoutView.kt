/*
 * Adds two kinds of rows to ItemBaseLinearLayoutView and tags each child with the bean it shows:
 * course rows hold a TypeBean and remove themselves when their image is tapped, and family rows
 * hold a ParentsBean and can be refreshed in place by index.
 */
package cn.evmerix.xisitang.view.itemCustomerView

import android.content.Context
import android.util.AttributeSet

import cn.evmerix.xisitang.http.bean.custom.ParentsBean
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.view.CommonView.ItemBaseLinearLayoutView

class ItemLinearLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        ItemBaseLinearLayoutView(context, attrs, defStyle) {

    fun addCourseItem(typeBean: TypeBean) {
        // The duplicate check by id casts every child's tag to TypeBean, so it requires all
        // children to be course rows.
        val count=childCount
        for (i in 0 until count) {
            val tag=getChildAt(i).tag as TypeBean
            if (typeBean.id == tag.id) {
                return
            }
        }
        var item = ItemCourseCheckView(context)
        // The click removes this row, so the same id can be added again afterwards.
        item.setRightClick(OnClickListener { removeView(item) })
        item.tag = typeBean
        item.setLeftText(typeBean.name)
        addView(item)
    }

    fun addFamilyItem(bean: ParentsBean): ItemFamilyView {
        val view = ItemFamilyView(context)
        setItemView(bean, view)
        addView(view)
        return view
    }

    fun refreshFamilyItem(bean: ParentsBean,pos:Int){
        // An out-of-range pos is ignored: with 2 children, pos 2 does nothing.
        if (childCount>pos){
            val item = getChildAt(pos) as ItemFamilyView
            setItemView(bean,item)
        }
    }

    private fun setItemView(bean: ParentsBean, item: ItemFamilyView) {
        // Name "A" with relation "mother" gives "A(mother)", and a null field becomes the text
        // "null".
        item.setName(bean.name + "(" + bean.relation + ")")
        item.setPhone(bean.mobile)
        item.setWeChat(bean.wxAccount)
        item.tag = bean
    }
}
