/*
 * Lists the user's score records in a paged list with pull-to-refresh and load-more. initData
 * connects a SimpleVLayoutLoadmore to the RecyclerView, the refresh layout and MyFractionAdapter,
 * registers a listener, and starts the loader. The listener's firstLoad and loadMore both call
 * getData, which fetches one page from EmployeeRepository on the io thread and passes the result
 * to the loader's matching observer on the main thread. The loader keeps the page number and page
 * length that both the listener and getData read.
 */
package cn.evmerix.xisitang.ui.workstation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dralero.figo.http.FigoHttpResultUtils4J
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.employee.GradeBean
import cn.evmerix.xisitang.http.repository.EmployeeRepository
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.ui.adapter.MyFractionAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener

import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *description:我的成绩 得分记录
 */
class MyFractionRecordActivity : BaseHeadBarActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MyFractionRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_fraction_record

    /**
     * initData comes last, so the head bar and views are set up before any loading starts.
     */
    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initView()
        initListener()
        initData()
    }

    /**
     * 初始化头部
     */
    private fun initHead() {
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).apply {
            setBackIcon(
                R.drawable.ic_arrow_left_return_black,
                View.OnClickListener {
                    finish()
                })

            setTitle("得分记录")

        }

    }

    //获取成绩 记录
    var vLayoutLoadmore: SimpleVLayoutLoadmore<GradeBean>? = null
    private fun initData() {
        val adapter = MyFractionAdapter(this@MyFractionRecordActivity)


        // Created before the listener and before start, because getData reads its page state and
        // observers.
        vLayoutLoadmore = SimpleVLayoutLoadmore()
        val baseVLayoutConfigBuilder = BaseVLayoutConfigBuilder.newBuilder()
            .setRecyclerView(findViewById(R.id.rcContent))
            .setLoadMoreSwipeRefreshLayout(findViewById(R.id.refreshLayout))
            .addBaseVLayoutAdapter(adapter, true)
            .build()

        // Takes the config that binds the list, the refresh layout and the adapter; this must
        // happen before the listener is set and start is called.
        vLayoutLoadmore?.initVLayout(this, baseVLayoutConfigBuilder)

        vLayoutLoadmore?.setLoadmoreListener(object : BaseVLayoutListener {
            override fun firstLoad() {
                // Turns off the pull-to-refresh spinner before the first page is requested.
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing=false
                getData(true)
            }

            override fun loadMore() {
                getData(false)
            }

            override fun showEmptyView() {

            }

            override fun hideEmptyView() {

            }

        })

        // Called last, once the views, adapter and listener are all in place.
        vLayoutLoadmore?.start()

    }
    //获取记录数据
    private fun getData(isFirst: Boolean) {
        // A new repository is created for each request.
        val employeeRepository = EmployeeRepository()

        // The page number depends on isFirst through getPageNumber; if the loader were null, page
        // and length would both fall back to 0. bindUntilEvent ends the stream on DESTROY, so a
        // late response does not reach a destroyed activity.
        val observable = employeeRepository.getGradeList(
            vLayoutLoadmore?.getPageNumber(isFirst) ?: 0,
            vLayoutLoadmore?.pageLength ?: 0
        )
            .map(FigoHttpResultUtils4J<GradeBean>().HandleResultList(GradeBean::class.java))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
        // A first load goes to firstLoadObserver and any later page to loadMoreObserver; the !!
        // throws if the loader or that observer is null.
        observable.subscribe(if (isFirst) vLayoutLoadmore?.firstLoadObserver!! else vLayoutLoadmore?.loadMoreObserver!!)
    }

    private fun initListener() {

    }


    private fun initView() {

    }
}
