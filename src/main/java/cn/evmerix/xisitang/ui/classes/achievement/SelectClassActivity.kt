/*
 * Shows the user's classes as a list and returns the tapped class's id and name to the launching
 * screen. The caller starts it with start. init sets up the header and then the list. The list's
 * first load calls getDatas, which fetches the classes off the main thread and parses each item
 * into a SelectClassBean. On the main thread it flattens every bean's classDetailList into
 * mClassBeans. A tap reads mClassBeans by position, so that list and the adapter's rows must stay
 * in the same order.
 */
package cn.evmerix.xisitang.ui.classes.achievement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.custom.SelectClassBean
import cn.evmerix.xisitang.http.bean.custom.SelectStudentBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.ui.adapter.SelectClassAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener
import cn.lorrabex.base.vlayout.base.DataListCallBack
import cn.lorrabex.base.vlayout.base.ListData

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_select_class.*

class SelectClassActivity : BaseHeadBarActivity() {

    companion object {
        /**
         * 选择班级
         * @param requestCode 请求码
         */
        fun start(context: Activity, requestCode: Int) {
            // The picked class comes back to the caller's onActivityResult under requestCode, as
            // the "classId" and "className" extras.
            context.startActivityForResult(Intent(context, SelectClassActivity::class.java), requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_class
    }

    // Assigned in initData, so it must not be read before init has run.
    lateinit var adapt: SelectClassAdapter
    private var mCustomerRepository: CustomerRepository =
        CustomerRepository()
    // Flat list of class details from all returned classes; onNext hands this same list to the
    // adapter, so click positions index into it.
    var mClassBeans: MutableList<SelectClassBean.ClassDetailListBean> = ArrayList()
    private lateinit var vLayoutLoadmore: SimpleVLayoutLoadmore<SelectClassBean.ClassDetailListBean>

    // initData goes last because it ends by starting the first load.
    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        layoutHeadView.setTitle("选择班级")
    }


    private fun initData() {
        adapt = SelectClassAdapter(this)
        adapt.setOnItemClick(object : SelectClassAdapter.OnItemClick {
            override fun onCheckPos(position: Int) {
                // The position is used directly on mClassBeans, which holds the rows the adapter
                // was given.
                val bean = mClassBeans[position].eduClass
                // Adds the chosen class's id and name to this activity's own launching intent,
                // which then serves as the result.
                intent.putExtra("classId", bean.id)
                intent.putExtra("className", bean.name)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        vLayoutLoadmore = SimpleVLayoutLoadmore()
        val config = BaseVLayoutConfigBuilder.newBuilder()
            .setRecyclerView(swipeRefreshLayout.recyclerView)
            .setLoadMoreSwipeRefreshLayout(swipeRefreshLayout)
            .setAutoSetEmptyView(true)
            .setShowLoadMoreTipsView(false)
            .addBaseVLayoutAdapter(adapt, true)
            .setLoadCallBack(object : DataListCallBack<SelectStudentBean> {
                override fun onSuccess(data: ListData<SelectStudentBean>?) {
                }

                override fun onComplete() {
                    // The head bar's right text is disabled whether the load completes or fails.
                    layoutHeadView.rightText.isEnabled = false
                }

                override fun onError(code: Int, errorMessage: String?) {
                    layoutHeadView.rightText.isEnabled = false
                }
            })
            .build()
        vLayoutLoadmore.initVLayout(this, config)
        vLayoutLoadmore.setLoadmoreListener(object : BaseVLayoutListener {
            override fun hideEmptyView() {
                swipeRefreshLayout.hideEmptyView()
            }

            override fun showEmptyView() {
                swipeRefreshLayout.showEmptyView()
            }

            // This is the only path that fetches data here; each call reloads the whole list.
            override fun firstLoad() {
                getDatas(true)
            }

            override fun loadMore() {
            }
        })
        // Starts the first load, which reaches getDatas through firstLoad.
        vLayoutLoadmore.start()
    }

    // firstPage is not read; every call fetches the full class list in one request.
    private fun getDatas(firstPage: Boolean) {
        showProgressDialog()
        mCustomerRepository.getMyClass()
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .map {
                if (it.isSuccess) {
                    val bean = ListData<SelectClassBean>()
                    val data = it.data
                    if (bean.content == null) {
                        bean.content = java.util.ArrayList()
                    }
                    for (item in data) {
                        bean.content.add(
                            Gson().fromJson(
                                item,
                                SelectClassBean::class.java
                            )
                        )
                    }
                    // The whole list arrives in one response, so this page is marked as the last.
                    bean.setLast(true)
                    bean
                } else if (it.isTokenInvalid) {
                    // Failures are thrown so they reach onError, which shows the message as a
                    // toast.
                    throw Exception("您的登录账号已过期，请重新登录")
                } else {
                    throw Exception(it.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ListData<SelectClassBean>> {
                override fun onComplete() {
                    // Both onComplete and onError hide the progress dialog and stop the refresh
                    // spinner; onNext does neither.
                    dismissProgressDialog()
                    swipeRefreshLayout.isRefreshing = false

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ListData<SelectClassBean>) {
                    // Clearing first makes a refresh replace the old rows rather than append to
                    // them. For example, two classes with 2 and 3 details give 5 rows.
                    mClassBeans.clear()
                    t.content?.forEach {
                        mClassBeans.addAll(it.classDetailList)
                    }
                    // With no rows, setData is skipped and only the empty view is shown.
                    if (mClassBeans.size == 0) {
                        swipeRefreshLayout.showEmptyView()
                    } else {
                        swipeRefreshLayout.hideEmptyView()
                        adapt.setData(mClassBeans)
                    }
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    swipeRefreshLayout.isRefreshing = false
                    ToastUtils.showShort(e.message)
                }

            })
    }

    private fun initListener() {

    }

    private fun initView() {

    }

}
