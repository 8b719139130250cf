/*
 * Shows a fixed list of five quick-filter labels as a single-choice list and keeps the picked
 * label as a string. The starting choice comes in through newInstance and is turned into an
 * adapter position when the list is first built on resume. After that, item clicks or
 * setDefaultStr change it. Callers read the current choice back through defaultStr.
 */
package cn.evmerix.xisitang.ui.waitdispose.selectcustominfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.ui.adapter.SelectCustomerInfoFastAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener

class SelectCustomerFastFragment : BaseFragment() {
    companion object {
        fun newInstance(defaultSelect: String?): SelectCustomerFastFragment {
            val fragment = SelectCustomerFastFragment()
            val bundle = Bundle()
            bundle.putString("defaultSelect", defaultSelect)
            fragment.arguments = bundle
            // Kept at once too: the page is not in the pager, so onViewCreated never copies it.
            fragment.defaultSelect = defaultSelect ?: ""
            return fragment
        }
    }

    /**
     * Read by the hosting activity on confirm; it mirrors defaultSelect, so it reflects clicks
     * only after the list has been built.
     */
    val defaultStr:String
        get() = defaultSelect

    /**
     * An empty string stands for no choice and maps to selectPos -1.
     */
    var defaultSelect = ""
    private var adapt: SelectCustomerInfoFastAdapter? = null

    /**
     * The order of this list sets the adapter positions: a choice equal to the third label becomes
     * selectPos 2.
     */
    var list = listOf("今日新增", "今日跟进过", "7天未跟进", "从未跟进", "即将回收")
    private var isFirstLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_customer_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This overwrites any value set through setDefaultStr before the view existed, so the
        // argument wins when the view is created.
        defaultSelect = arguments?.getString("defaultSelect") ?: ""
    }

    override fun onResume() {
        super.onResume()
        // Building waits for the first resume, when requireView has a view to return. It runs only
        // once, so later resumes keep the same adapter and choice.
        if (isFirstLoad) {
            initList()
            isFirstLoad = false
        }
    }

    private fun initList() {
        adapt = SelectCustomerInfoFastAdapter(mContext)
        // Any string not in list, including "", gives selectPos -1.
        if (list.contains(defaultSelect)) {
            adapt?.selectPos = list.indexOf(defaultSelect)
        } else {
            adapt?.selectPos = -1
        }
        // A click stores the label at that position, which is what defaultStr later returns.
        adapt?.onItemClick = object : SelectCustomerInfoFastAdapter.OnItemClick {
            override fun onItemClick(pos: Int) {
                defaultSelect = list[pos]
            }
        }

        val loadmore = SimpleVLayoutLoadmore<Any>()
        val bean = BaseVLayoutConfigBuilder.newBuilder()
            .setRecyclerView(requireView().findViewById(R.id.rcContent))
            .setLoadMoreSwipeRefreshLayout(requireView().findViewById(R.id.refreshLayout))
            .setShowLoadMoreTipsView(false)
            .addBaseVLayoutAdapter(adapt)
            .build()
        loadmore.initVLayout(context, bean)
        loadmore.setLoadmoreListener(object : BaseVLayoutListener {
            override fun firstLoad() {
                // The first load fills the adapter with the labels and turns off the refresh
                // spinner.
                adapt?.data = list
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing =
                    false
            }

            override fun loadMore() {
                adapt?.addData(list)
            }

            override fun hideEmptyView() {
            }

            override fun showEmptyView() {
            }
        })
        // The listener is attached before start(), so the load callbacks are in place when loading
        // begins.
        loadmore.start()
    }

    /**
     * Uses the same label-to-position mapping as initList. Before initList runs, adapt is null, so
     * only the string changes and the mapping happens when the list is built.
     */
    fun setDefaultStr(string: String) {
        defaultSelect = string
        if (list.contains(defaultSelect)) {
            adapt?.selectPos = list.indexOf(defaultSelect)
        } else {
            adapt?.selectPos = -1
        }
        // Redraws every row so both the old and the new selection update.
        adapt?.notifyDataSetChanged()
    }
}
