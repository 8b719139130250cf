/*
 * Lets the user pick one or more teachers for a given organisation and student, and returns them
 * to the screen that started it. `start` launches the screen for a result with the `orgId` and
 * `studentId` extras. `init` reads those extras, builds the header and list, and fetches teachers
 * through `CustomerRepository` on the io scheduler. The request is bound to the activity lifecycle
 * until DESTROY. The response is parsed into a single `ListData` page and shown on the main
 * thread. Checking an item enables the header's confirm text, which sends the checked
 * `TeacherBean`s back as JSON.
 */
package cn.evmerix.xisitang.ui.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.dralero.figo.http.result.FigoHttpArrayResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.custom.TeacherBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.ui.adapter.SelectTeacherAdapter
import cn.lorrabex.base.utils.GsonUtil
import cn.lorrabex.base.vlayout.base.ListData

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_select_teacher.*

class SelectTeacherActivity : BaseHeadBarActivity() {
    companion object {
        /**
         * Both extras are required, because `init` asserts them non-null. The caller receives the
         * picked teachers in `onActivityResult` under `requestCode`.
         */
        fun start(context: Activity, orgId: String, studentId: String, requestCode: Int) {
            val intent = Intent(context, SelectTeacherActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("studentId", studentId)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var mSelectTeacherAdapter: SelectTeacherAdapter
    private var mCustomerRepository: CustomerRepository = CustomerRepository()

    private var orgId = ""
    private var studentId = ""

    override fun getLayoutId(): Int {

        return R.layout.activity_select_teacher
    }

    override
    fun init(savedInstanceState: Bundle?) {

        // The `!!` throws if the activity was launched without the extras that `start` puts in.
        orgId = intent.getStringExtra("orgId")!!
        studentId = intent.getStringExtra("studentId")!!

        initHead()

        mSelectTeacherAdapter = SelectTeacherAdapter(this).apply {
            setOnItemClick(object : SelectTeacherAdapter.OnItemClick {
                // Rescans every entity rather than tracking a count. For example, unchecking the
                // only checked teacher leaves `isCheck` false and disables confirm again.
                override fun onCheckPos(position: Int) {
                    var isCheck = false
                    entities.forEach {
                        if (it.isCheck)
                            isCheck = true
                    }
                    layoutHeadView.rightText.isEnabled = isCheck
                }
            })
        }

        val linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        swipeRefreshLayout.recyclerView.layoutManager = linearLayoutManager
        swipeRefreshLayout.recyclerView.adapter = mSelectTeacherAdapter

        getTeacherData()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        layoutHeadView.setTitle("选择老师")
        // The checked teachers are collected at click time. Since confirm stays disabled until
        // some item is checked, the list normally holds at least one entry.
        layoutHeadView.setRightText("确定", View.OnClickListener {
            val list = ArrayList<TeacherBean>()
            mSelectTeacherAdapter.entities.forEach { it ->
                if (it.isCheck) {
                    list.add(it)
                }
            }
            // The result goes into the activity's own launch intent, so the `orgId` and
            // `studentId` extras travel back alongside `teacherBeans`.
            intent.putExtra("teacherBeans", GsonUtil.objectToJson(list))
            setResult(Activity.RESULT_OK, this.intent)
            finish()
        })

        // The selector drawable gives the confirm text its distinct enabled and disabled looks.
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this,R.color.white))
        layoutHeadView.rightText.setPadding(ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f), ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f))
        layoutHeadView.rightText.layoutParams.height = ConvertUtils.dp2px(32f)
        // Confirm starts disabled. Only `onCheckPos` can enable it.
        layoutHeadView.rightText.isEnabled = false
    }

    private fun getTeacherData() {

        mCustomerRepository.getMyTeacher(orgId, studentId)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                // Parse the array result into a single, last page of teachers
                .map { result: FigoHttpArrayResult ->
                    if (result.isSuccess()) {
                        // A fresh `ListData` may have null content, so the list is created before
                        // the elements are appended.
                        val data = ListData<TeacherBean>()
                        val jsonArray = result.getData()
                        if (data.content == null) {
                            data.setContent(ArrayList<TeacherBean>())
                        }
                        for (element in jsonArray) {
                            // Each JSON array element is decoded into its own `TeacherBean`, in
                            // server order.
                            data.content.add(Gson().fromJson(element, TeacherBean::class.java))
                        }
                        // The whole teacher list arrives in one response, so the page is marked as
                        // the last one.
                        data.setLast(true)
                        data
                    } else if (result.isTokenInvalid()) {
                        // An expired token gets a fixed login-expired message. Any other failure
                        // carries the server's message. Both reach `onError`.
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(result.getMsg())
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ListData<TeacherBean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ListData<TeacherBean>) {
                        // An empty list is still handed to the adapter, so stale rows are cleared
                        // before the empty view is shown.
                        mSelectTeacherAdapter.setData(t.content)
                        if (t.content == null || t.content.isEmpty()) {
                            swipeRefreshLayout.showEmptyView()
                        } else
                            swipeRefreshLayout.hideEmptyView()
                    }

                    override fun onError(e: Throwable) {
                        // Failures only show a toast. The list and the empty view keep whatever
                        // state they had.
                        ToastUtils.showShort(e.message)
                    }

                    override fun onComplete() {
                    }
                })
    }
}
