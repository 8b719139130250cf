/*
 * Fills this LinearLayout with ItemTextLRView rows built from label text. Each row is tagged with
 * its left label and recorded in map under that label. getViewForTag looks rows up by label,
 * checking map first and then falling back to a tag search of the view hierarchy.
 */
package cn.evmerix.xisitang.reuse.view.CommonView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

open class ItemBaseLinearLayoutView : LinearLayout {
    /**
     * Keyed by left label, so adding a second row with the same label replaces the first in map
     * while both rows stay on screen.
     */
    var map = HashMap<String, View>()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    open fun addLeftAndHint(mapData: LinkedHashMap<String, String>) {
        mapData.entries.forEach {
            val leftStr = it.key
            val hintStr = it.value
            val view = ItemTextLRView(context)
            view.setLeftText(leftStr)
            view.setRightText("")
            view.setRightHint(hintStr)
            view.tag = leftStr
            addView(view)
            map[leftStr] = view
        }
    }

    open fun addLeft(listData: List<String>) {
        listData.forEach {
            val view = ItemTextLRView(context)
            view.setLeftText(it)
            view.setRightText("")
            view.tag = it
            addView(view)
            map[it] = view
        }
    }

    open fun addLeft(leftStr: String?, rightStr: String?): ItemTextLRView {
        val view = ItemTextLRView(context)
        view.setLeftText(leftStr)
        view.setRightText(rightStr)
        view.tag = leftStr
        addView(view)
        // A null label is stored under the empty-string key, so each later null-label row replaces
        // the earlier one in map.
        map[leftStr ?: ""] = view
        return view
    }

    /**
     * The cast is unchecked, so asking for the wrong T surfaces as a ClassCastException only where
     * the caller uses the result.
     */
    open fun <T : View> getViewForTag(tag: String): T {
        return if (map[tag] != null) {
            map[tag] as T
        } else {
            findViewWithTag<T>(tag)
        }
    }
}
