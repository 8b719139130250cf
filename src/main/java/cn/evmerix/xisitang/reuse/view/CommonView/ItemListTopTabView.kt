/*
 * Draws a row of dropdown tabs that share one popup list. The constructor inflates the layout and
 * collects one FrameLayout and TextView pair per tab, and setTabDefaultList shows, labels and
 * wires the tabs. Tapping a tab reports onClickItem and makes it current, after which showPopList
 * fills and opens the popup. Picking an entry writes it into the current tab and reports
 * onClickPopItem. currentPos is the shared state, and dismissing the popup resets it to -1.
 */
package cn.evmerix.xisitang.reuse.view.CommonView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow

import cn.evmerix.reuse.R

class ItemListTopTabView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    var mOnItemClickListener: OnItemClickListener? = null
    private var tabDefaultStrs = listOf<String>()
    private var normalRes = R.drawable.ic_arrow_down_gray
    private var checkRes = R.drawable.ic_arrow_upward_gray
    private val frameLayouts = mutableListOf<FrameLayout>()
    private val textViews = mutableListOf<TextView>()
    /**
     * -1 means no tab is selected. The popup click handler indexes textViews with this value, so
     * the popup must only be opened while a tab is selected.
     */
    private var currentPos = -1
    private val popStrings = mutableListOf<String>()
    // View already declares a final getRootView(), so the getter gets its own JVM name
    @get:JvmName("getRootView_2")
    lateinit var rootView: LinearLayout
    lateinit var mListPop: ListPopupWindow
    lateinit var popAdapter: ArrayAdapter<String>

    init {
        inflate(context, R.layout.item_list_top_tab_view, this)
        // The inflated layout must hold a LinearLayout whose children are FrameLayouts, each
        // starting with a TextView, or these casts throw.
        rootView = getChildAt(0) as LinearLayout
        val childCount = rootView.childCount
        for (i in 0 until childCount) {
            frameLayouts.add(rootView.getChildAt(i) as FrameLayout)
            textViews.add(frameLayouts[i].getChildAt(0) as TextView)
        }
        mListPop = ListPopupWindow(context)
        popAdapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, popStrings)
        mListPop.setAdapter(popAdapter)

        mListPop.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mListPop.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mListPop.anchorView = this@ItemListTopTabView
        mListPop.isModal = true
        // The tab text is set and the listener is told before dismiss, whose dismiss listener then
        // clears currentPos.
        mListPop.setOnItemClickListener { _, _, position, _ ->
            textViews[currentPos].text = popStrings[position]
            mOnItemClickListener?.onClickPopItem(position, popStrings[position], this@ItemListTopTabView)
            mListPop.dismiss()
        }
        mListPop.setOnDismissListener { selectPos(-1) }

    }


    /**
     * tab默认 的tile
     */
    fun setTabDefaultList(list: List<String>?) {
        // The list must not be longer than the number of inflated tabs. Tabs past its end keep
        // their layout-defined visibility.
        if (list == null || list.isEmpty()) return
        tabDefaultStrs = list
        for (i in tabDefaultStrs.indices) {
            frameLayouts[i].visibility = View.VISIBLE
            textViews[i].text = list[i]
            frameLayouts[i].setOnClickListener {
                // A second tap on the already selected tab closes the popup instead of reporting a
                // click.
                if (currentPos == i) {
                    mListPop.dismiss()
                    selectPos(-1)
                } else {
                    // The listener runs before selectPos(i), so during the callback currentPos
                    // still holds the previously selected tab.
                    mOnItemClickListener?.onClickItem(i, textViews[i].text.toString(), this@ItemListTopTabView)
                    selectPos(i)
                }

            }
        }
    }

    fun unSelectStyle() {
        selectPos(-1)
    }

    /**
     * With three tabs, selectPos(1) gives tab 1 checkRes and tabs 0 and 2 normalRes, while
     * selectPos(-1) gives every tab normalRes.
     */
    fun selectPos(pos: Int) {
        currentPos = pos
        textViews.indices.forEach {
            textViews[it].setCompoundDrawablesWithIntrinsicBounds(0, 0, if (it == pos)
                checkRes
            else
                normalRes, 0)
        }
    }

    fun setTabForPos(pos: Int, str: String) {
        textViews[pos].text = str
    }

    fun showPopList(list: List<String>?) {
        // popStrings is the adapter's backing list, so it is edited in place and the adapter is
        // then notified.
        popStrings.clear()
        list?.let { popStrings.addAll(it) }
        popAdapter.notifyDataSetChanged()
        mListPop.show()
    }

    /**
     * 自定义 normal 状态的图片
     * @param normalRes
     */
    fun setNormalRes(normalRes: Int) {
        // The new icon appears only on the next selectPos call.
        this.normalRes = normalRes
    }

    fun setCheckRes(checkRes: Int) {
        this.checkRes = checkRes
    }

    fun setOnItemClickListener(mOnItemClick: OnItemClickListener) {
        mOnItemClickListener = mOnItemClick
    }

    interface OnItemClickListener {
        fun onClickItem(position: Int, currentStr: String, tabView: ItemListTopTabView)

        fun onClickPopItem(position: Int, str: String, tabView: ItemListTopTabView)
    }
}
