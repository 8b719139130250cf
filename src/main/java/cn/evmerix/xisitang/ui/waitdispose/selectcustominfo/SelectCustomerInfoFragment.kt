package cn.evmerix.xisitang.ui.waitdispose.selectcustominfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralero.figo.http.FigoHttpResultUtils4J
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.http.repository.ParamConfigRepository
import cn.evmerix.xisitang.ui.adapter.SelectCustomerInfoAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener

import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One customer parameter list (客户分类 / 客户来源, by its paramTypeKeyWord) to choose one entry
 * from; the chosen TypeBean id is kept in currentSelectID (-1 = none).
 */
class SelectCustomerInfoFragment : BaseFragment() {
    companion object {
        fun newInstance(key: String, defaultSelectId: Int): SelectCustomerInfoFragment {
            val fragment = SelectCustomerInfoFragment()
            val bundle = Bundle()
            bundle.putString("key", key)
            bundle.putInt("defaultSelectId", defaultSelectId)
            fragment.arguments = bundle
            fragment.currentSelectID = defaultSelectId
            return fragment
        }
    }

    private var adapt: SelectCustomerInfoAdapter? = null

    /** Setting it also moves the highlight of a list already shown. */
    var currentSelectID: Int = -1
        set(value) {
            field = value
            adapt?.setSelectedId(value)
            adapt?.notifyDataSetChanged()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentSelectID = savedInstanceState?.getInt("currentSelectID")
            ?: arguments?.getInt("defaultSelectId", -1) ?: currentSelectID
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentSelectID", currentSelectID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_customer_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = SelectCustomerInfoAdapter(mContext)
        adapter.setSelectedId(currentSelectID)
        adapter.setOnItemClick(object : SelectCustomerInfoAdapter.OnItemClick {
            override fun onItemClick(pos: Int) {
                // The adapter has already moved its own highlight.
                currentSelectID = adapter.entities[pos].id
            }
        })
        adapt = adapter
        val loadmore = SimpleVLayoutLoadmore<TypeBean>()
        loadmore.initVLayout(context, BaseVLayoutConfigBuilder.newBuilder()
            .setRecyclerView(view.findViewById(R.id.rcContent))
            .setLoadMoreSwipeRefreshLayout(view.findViewById(R.id.refreshLayout))
            .setShowLoadMoreTipsView(false)
            .addBaseVLayoutAdapter(adapter)
            .build())
        loadmore.setLoadmoreListener(object : BaseVLayoutListener {
            override fun firstLoad() {
                // GET organization/paramConfig/findByParamTypeKeyWord: the whole list at once.
                ParamConfigRepository().getCustomerList(arguments?.getString("key") ?: "")
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
                    .map(FigoHttpResultUtils4J<TypeBean>().HandleResultList(TypeBean::class.java))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loadmore.firstLoadObserver)
            }

            override fun loadMore() {
            }

            override fun hideEmptyView() {
            }

            override fun showEmptyView() {
            }
        })
        loadmore.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapt = null
    }
}
