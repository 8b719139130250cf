/*
 * Shows a head bar whose center holds a two-tab strip tied to a pager of two web pages, one for
 * the customer list and one for the high-seas list. onViewCreated builds the head, then the pager,
 * then requests the counts. Counts, whether fetched or received through UpdateCustomNumberEvent,
 * are written into the shared title array and reach the tabs when the adapter is notified. Refresh
 * events from EventBus reload one or both pages through the page references the adapter keeps.
 */
package cn.evmerix.xisitang.ui.customer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.event.RefreshCustomEvent
import cn.evmerix.xisitang.event.RefreshCustomerEvent
import cn.evmerix.xisitang.event.RefreshHighSeasCustomerEvent
import cn.evmerix.xisitang.event.UpdateCustomNumberEvent
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.http.bean.custom.CustomListBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.web.WebFragment

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomerFragment : BaseHeadBarFragment() {
    /**
     * Read by the adapter's getCount and getPageTitle and written by both count handlers, which
     * only overwrite slots, so the array keeps two entries and its size fixes the page count.
     */
    private var title = arrayOf("客户", "公海")
    var adapter: ViewPagerAdapter? = null

    private lateinit var tabLayout: TabLayout
    private val mCustomerRepository = CustomerRepository()

    private var mCustomerFragment: WebFragment? = null
    private var mHighSeasFragment: WebFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_customer, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroyView, so a recreated view registers again without
        // a second registration, which EventBus rejects with an exception.
        EventBus.getDefault().register(this)
        // initHead must run before initViewPager, which reads the lateinit tabLayout that initHead
        // assigns.
        initHead()
        initViewPager()
        getCustomNumber()
        requireView().findViewById<ImageView>(R.id.iv_add_customer)
            .setOnClickListener {
                AddCustomerActivity.start(mContext)
            }
    }

    private fun initHead() {
        val layoutInflater = LayoutInflater.from(mContext)
        val tabView: View = layoutInflater.inflate(R.layout.layout_tab, null)
        tabLayout = tabView.findViewById(R.id.tab_layout)
        // These two tabs are replaced once setupWithViewPager runs, since it rebuilds the strip
        // from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(title[0]))
        tabLayout.addTab(tabLayout.newTab().setText(title[1]))
        baseHeadView.showBaseHead()
        baseHeadView.setCenterCustomView(tabView)

        baseHeadView.showBackButton(R.drawable.ic_search_black) {
            SearchActivity.start(mContext, "customer")
        }
        baseHeadView.showHeadRightImageButton(R.drawable.ic_details_black) {
            ReceiveApplyActivity.start(mContext)
        }
    }

    private fun initViewPager() {
        val fragmentManager = getChildFragmentManager()
        adapter = ViewPagerAdapter(fragmentManager)
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = adapter
        // With the default auto-refresh, TabLayout observes the adapter, so each
        // notifyDataSetChanged rebuilds the tabs from getPageTitle and the count labels appear.
        tabLayout.setupWithViewPager(requireView().findViewById(R.id.view_pager))
    }

    fun refresh() {
        mCustomerFragment?.reload()
        mHighSeasFragment?.reload()
    }

    /**
     * Only the page on screen is resumed; the other page stays created but not resumed.
     */
    @SuppressLint("WrongConstant")
    inner class ViewPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The page references are set when the pager creates a page, or in instantiateItem when
         * it gets a restored one back. Until then, the reload calls elsewhere do nothing because
         * of the null-safe calls.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    mCustomerFragment = WebFragment.getInstance(H5ConstantHelper.customer())
                    mCustomerFragment as WebFragment
                }
                1 -> {
                    mHighSeasFragment = WebFragment.getInstance(H5ConstantHelper.highSea())
                    mHighSeasFragment as WebFragment
                }
                else -> {
                    // getCount is the title size, two, so the pager only asks for positions 0 and
                    // 1.
                    WebFragment()
                }
            }
        }

        /**
         * A recreated fragment gets its restored pages back here without getItem, so the page
         * references are taken from what the pager hands back.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super returns the fragment already attached under this position's tag, or calls
            // getItem for a new one, so both paths pass through here.
            val page = super.instantiateItem(container, position)
            when (position) {
                0 -> mCustomerFragment = page as WebFragment
                1 -> mHighSeasFragment = page as WebFragment
            }
            return page
        }

        override fun getCount(): Int {
            return title.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return title[position]
        }
    }

    /**
     * EventBus picks the handler by parameter type, so the shared method name across different
     * events does not clash; this one reloads only the high-seas page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCustomer(eventHighSeas: RefreshHighSeasCustomerEvent) {
        mHighSeasFragment?.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCustomer(event: RefreshCustomerEvent) {
        mCustomerFragment?.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshCustomEvent) {
        refresh()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCustomer(event: UpdateCustomNumberEvent) {

        // The else branch is the whole "" + count + ")" chain, so a count of 42 gives 客户(42),
        // while 10000 gives 客户(9999+) with the closing parenthesis coming from the true branch.
        val customNumberStr =
            "客户(" + if (event.customerCount > 9999) "9999+)" else "" + event.customerCount + ")"
        val publishNumberStr =
            "公海(" + if (event.publishCustomerCount > 9999) "9999+)" else "" + event.publishCustomerCount + ")"
        title[0] = customNumberStr
        title[1] = publishNumberStr
        // FragmentPagerAdapter keeps its pages on this call by default, so only the tab labels
        // change.
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun getCustomNumber() {
        // Falls back to org id 0 when there is no user or employee. The request runs on an IO
        // thread and the stream ends when the fragment reaches DESTROY.
        mCustomerRepository.getCustomerByOrgId(AppRepository.user?.employee?.orgId ?: 0)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
            .map { it: FigoHttpResult ->
                when {
                    // Runs on the IO thread. A success parses the data JSON into the counts bean.
                    // A token failure posts TokenInvalidEvent and then throws, as does any other
                    // failure, so the chain goes to onError and the titles stay as they were.
                    it.isSuccess -> Gson().fromJson(
                        it.data,
                        CustomListBean::class.java
                    )
                    it.isTokenInvalid() -> {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    }
                    else -> throw Exception(it.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CustomListBean> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                // Delivered on the main thread because it touches the adapter; the customer tab
                // here shows hiddenCustomerCount, labelled the same way as in the event handler.
                override fun onNext(t: CustomListBean) {
                    val customNumberStr =
                        "客户(" + if (t.hiddenCustomerCount > 9999) "9999+)" else "" + t.hiddenCustomerCount + ")"
                    val publishNumberStr =
                        "公海(" + if (t.publishCustomerCount > 9999) "9999+)" else "" + t.publishCustomerCount + ")"
                    title[0] = customNumberStr
                    title[1] = publishNumberStr
                    adapter?.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                }

            })
    }

}
