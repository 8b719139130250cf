/*
 * Shows one page of received applications for one organisation and audit status, with paging,
 * pull-to-refresh and approve/refuse actions. The organisation id and status come in through the
 * arguments bundle and are read in `onViewCreated` before `initList` runs. `initList` wires the
 * adapter's click callbacks and builds the paging setup. The paging helper then calls back
 * `firstLoad`/`loadMore`, which both go through `getData`. Approve and refuse send an edit request
 * through `editReceiveApply`, which on success removes the handled row from this list. Every
 * request is bound to the fragment lifecycle and ends when the fragment is destroyed.
 */
package cn.evmerix.xisitang.ui.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dralero.figo.http.FigoHttpResultUtils4J
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.http.bean.EmptyBean
import cn.evmerix.xisitang.http.bean.employee.EditReceiveApplyBean
import cn.evmerix.xisitang.http.bean.employee.ReceiveApplyBean
import cn.evmerix.xisitang.http.repository.EmployeeRepository
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.ui.adapter.ReceiveApplyAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener

import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ReceiveApplyFragment : BaseHeadBarFragment() {
    companion object {
        /**
         * Puts the values in the arguments bundle rather than fields, so they are still there when
         * the system recreates the fragment.
         */
        fun getInstance(orgId: Int, auditStatus: String): ReceiveApplyFragment {
            val fragment = ReceiveApplyFragment()
            val bundle = Bundle()
            bundle.putInt("orgId", orgId)
            bundle.putString("auditStatus", auditStatus)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These hold their defaults until `onViewCreated` copies them from the arguments.
     */
    var mOrgId = 0
    var auditStatus = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_receive_apply, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing bundle gives org 0 and an empty status string.
        mOrgId = arguments?.getInt("orgId") ?: 0
        auditStatus = arguments?.getString("auditStatus") ?: ""
        // Runs here and not in `onCreateView`, because `initList` looks up views through
        // `requireView()`.
        initList()
    }

    private var receiveApplyAdapter: ReceiveApplyAdapter? = null
    private val mSimpleVLayoutLoadmore = SimpleVLayoutLoadmore<ReceiveApplyBean>()

    private fun initList() {
        getBaseEmptyView().setEmptyView(R.drawable.default_no_data_page_bg, "暂无数据~")
        getBaseEmptyView().setEmptyView(R.drawable.default_no_data_page_bg, "暂无数据哦~")
        // The adapter stays null when the fragment has no activity; the later `?.` calls then do
        // nothing.
        receiveApplyAdapter = activity?.let { ReceiveApplyAdapter(it) }
        receiveApplyAdapter?.setOnItemClick(object : ReceiveApplyAdapter.OnItemClickListener {
            override fun onItemClick(receiveApplyBean: ReceiveApplyBean, position: Int) {//进入详情
                // Opens the detail for the first entry in `applyCustomers`; a null first entry
                // gives student id 0. For example, student 12 in org 3 builds the path
                // `customerDetail?id=12&orgId=3` before `getUrl`.
                CustomerDetailActivity.start(
                        mContext,
                        H5ConstantHelper.getUrl(
                                "customerDetail?id=" + (receiveApplyBean.applyCustomers.get(0)?.studentId ?: 0)
                                        + "&orgId=" + receiveApplyBean.orgId),
                        receiveApplyBean.applyCustomers.get(0)?.studentId ?: 0,
                        receiveApplyBean.orgId)
            }

            // Refusing sends `auditFlag = false`, and approving sends `true`. The progress dialog
            // shown here is closed by the request's observer.
            override fun onRefuseClick(receiveApplyBean: ReceiveApplyBean, position: Int) {
                val editReceiveApply = EditReceiveApplyBean()
                editReceiveApply.id = receiveApplyBean.id
                editReceiveApply.auditFlag = false
                (mContext as BaseHeadBarActivity).showProgressDialog("处理中...", true)
                editReceiveApply(editReceiveApply, position)
            }

            override fun onAdoptClick(receiveApplyBean: ReceiveApplyBean, position: Int) {
                val editReceiveApply = EditReceiveApplyBean()
                editReceiveApply.id = receiveApplyBean.id
                editReceiveApply.auditFlag = true
                (mContext as BaseHeadBarActivity).showProgressDialog("处理中...", true)
                editReceiveApply(editReceiveApply, position)
            }
        })

        // Joins the list view, the swipe layout and the adapter into one paging setup that shows
        // or hides the empty view by itself.
        val mVLayoutConfig = BaseVLayoutConfigBuilder.newBuilder()
                .setRecyclerView(requireView()?.findViewById<RecyclerView>(R.id.rcContent))
                .setLoadMoreSwipeRefreshLayout(requireView()?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout))
                .addBaseVLayoutAdapter(receiveApplyAdapter, true)
                .setAutoSetEmptyView(true)
                .build()

        mSimpleVLayoutLoadmore.initVLayout(mContext, mVLayoutConfig)
        // The listener is set before `start()`, so the helper has the load callbacks when loading
        // begins.
        mSimpleVLayoutLoadmore.loadmoreListener = object : BaseVLayoutListener {
            override fun firstLoad() {//第一次加载
                val refreshLayout = requireView()?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                // Clears the swipe spinner before the first page is requested.
                refreshLayout?.isRefreshing = false
                getData(true)
            }

            override fun loadMore() {//只为加载更多
                getData(false)
            }

            override fun showEmptyView() {
                getBaseEmptyView().showEmptyView()
            }

            override fun hideEmptyView() {
                getBaseEmptyView().hideEmptyView()
            }
        }

        // Called last, once the config and the listener are both in place.
        mSimpleVLayoutLoadmore.start()
    }

    private fun getData(first: Boolean) {
        // `getPageNumber(first)` picks the page to request. `first` also picks the observer, so a
        // first load and a load-more update the list differently.
        EmployeeRepository().receiveApply(mOrgId, auditStatus, mSimpleVLayoutLoadmore.getPageNumber(first), mSimpleVLayoutLoadmore.pageLength)
                .map(FigoHttpResultUtils4J<ReceiveApplyBean>().HandleResultList(ReceiveApplyBean::class.java))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(if (first) mSimpleVLayoutLoadmore.firstLoadObserver!! else mSimpleVLayoutLoadmore.loadMoreObserver!!)
    }

    /**
     * `position` is the row index taken at click time. On success that same index is removed.
     */
    private fun editReceiveApply(editReceiveApplyBean: EditReceiveApplyBean, position: Int) {
        EmployeeRepository().editReceiveApply(editReceiveApplyBean)
                .map(FigoHttpResultUtils4J<EmptyBean>().HandleResult(EmptyBean::class.java))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(object : Observer<EmptyBean> {
                    // The dialog is closed on completion as well as in `onNext`.
                    override fun onComplete() {
                        (mContext as BaseHeadBarActivity).dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: EmptyBean) {
                        (mContext as BaseHeadBarActivity).dismissProgressDialog()
                        println("receiveApplyAdapter-->${receiveApplyAdapter?.entities?.size}")
                        // After a row is approved or refused it no longer belongs to this status
                        // list, so it is dropped locally without reloading.
                        receiveApplyAdapter?.deleteItem(position)

                    }

                    // On failure the message is shown and the row stays in the list.
                    override fun onError(e: Throwable) {
                        toast(this@ReceiveApplyFragment, e.message)
                        (mContext as BaseHeadBarActivity).dismissProgressDialog()
                    }

                })
    }
}
