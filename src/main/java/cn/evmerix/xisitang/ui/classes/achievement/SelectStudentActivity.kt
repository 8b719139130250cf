/*
 * Lets the user pick one student from a searchable list and hands the choice back to the calling
 * screen as JSON. Setup runs in a fixed order: head bar, search listener, then the list, whose
 * start triggers the first fetch. Both the first load and every search submission fetch students
 * filtered by the search box text and deliver them as one final page. Tapping an item stores it in
 * mSelectStudentBean and enables the confirm button, while each finished or failed load disables
 * that button again. Confirming writes the stored bean's JSON under "mSelectStudentBean" and
 * finishes with RESULT_OK.
 */
package cn.evmerix.xisitang.ui.classes.achievement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.custom.SelectStudentBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.ui.adapter.SelectStudentAdapter
import cn.lorrabex.base.utils.GsonUtil
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener
import cn.lorrabex.base.vlayout.base.DataListCallBack
import cn.lorrabex.base.vlayout.base.ListData

import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_select_student.*

class SelectStudentActivity : BaseHeadBarActivity() {

    companion object {
        /**
         * Started for a result, so the caller gets the selection back in onActivityResult under
         * the same requestCode.
         */
        fun start(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, SelectStudentActivity::class.java), requestCode)
        }
    }

    private val mCustomerRepository = CustomerRepository()
    private lateinit var vLayoutLoadmore: SimpleVLayoutLoadmore<SelectStudentBean>

    // initData runs last because its start() call fetches data at once, using the search field and
    // head bar set up before it.
    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black) { finish() }
        layoutHeadView.setTitle("选择学生")
        layoutHeadView.setRightText("确定") {
            // This runs only while the button is enabled, which happens only after an item was
            // checked, so mSelectStudentBean is set by then. The launching intent is reused as the
            // result intent.
            intent.putExtra("mSelectStudentBean", GsonUtil.objectToJson(mSelectStudentBean))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))
        layoutHeadView.rightText.setPadding(ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f), ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f))
        layoutHeadView.rightText.layoutParams.height = ConvertUtils.dp2px(32f)
        // Starts disabled and stays so until onCheckPos reports a real position.
        layoutHeadView.rightText.isEnabled = false
    }

    private fun initView() {

    }

    private fun initListener() {
        edSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Every search resets to the first page. The true below consumes all editor
                // actions, not just search.
                getDatas(true)
            }
            true
        }
    }

    private fun initData() {
        val adapt = SelectStudentAdapter(this).apply {
            setOnItemClick(object : SelectStudentAdapter.OnItemClick {
                override fun onCheckPos(position: Int) {
                    // -1 means nothing is checked. The button follows that, but the previously
                    // stored bean is kept rather than cleared.
                    layoutHeadView.rightText.isEnabled = position != -1
                    if (position != -1) {
                        mSelectStudentBean = entities[position]
                    }
                }
            })
        }
        vLayoutLoadmore = SimpleVLayoutLoadmore()
        val config = BaseVLayoutConfigBuilder.newBuilder().setRecyclerView(swipeRefreshLayout.recyclerView)
                .setLoadMoreSwipeRefreshLayout(swipeRefreshLayout)
                .setAutoSetEmptyView(true)
                .setShowLoadMoreTipsView(false)
                .addBaseVLayoutAdapter(adapt, true)
                .setLoadCallBack(object : DataListCallBack<SelectStudentBean> {
                    override fun onSuccess(data: ListData<SelectStudentBean>?) {
                    }

                    override fun onComplete() {
                        // Completion and failure both disable confirm, so after any reload the
                        // user must check an item again before confirming.
                        layoutHeadView.rightText.isEnabled = false
                    }

                    override fun onError(code: Int, errorMessage: String?) {
                        layoutHeadView.rightText.isEnabled = false
                    }
                })
                .build()
        vLayoutLoadmore.initVLayout(this, config)
        vLayoutLoadmore.setLoadmoreListener(object : BaseVLayoutListener {
            // Left empty because every response is marked last, so no further page is requested.
            override fun loadMore() {
            }

            override fun firstLoad() {
                getDatas(true)
            }

            override fun showEmptyView() {
                swipeRefreshLayout.showEmptyView()
            }

            override fun hideEmptyView() {
                swipeRefreshLayout.hideEmptyView()
            }

        })
        vLayoutLoadmore.start()
    }

    private fun getDatas(firstPage: Boolean) {
        mCustomerRepository.getUserStudents(edSearch.text.toString())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map { result ->
                    // The whole result is delivered as a single, final page
                    if (result.isSuccess()) {
                        // For example, a response with three JSON entries becomes a ListData of
                        // three beans with last = true.
                        val bean = ListData<SelectStudentBean>()
                        // content may start out null, so it is created before any bean is added.
                        if (bean.content == null) {
                            bean.content = ArrayList()
                        }
                        result.data.forEach {
                            // Each element of result.data is parsed on its own with a fresh Gson
                            // instance.
                            bean.content.add(Gson().fromJson(it, SelectStudentBean::class.java))
                        }
                        bean.last = true
                        bean
                    } else if (result.isTokenInvalid()) {
                        // Throwing inside map turns an expired token or a failed result into an
                        // error for the list observer's onError.
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(if (firstPage) vLayoutLoadmore.getFirstLoadObserver()
                else vLayoutLoadmore.loadMoreObserver)
    }

    // Reading this before any item is checked would throw, which the disabled confirm button
    // prevents.
    private lateinit var mSelectStudentBean: SelectStudentBean

    override fun getLayoutId(): Int {
        return R.layout.activity_select_student
    }

}
