/*
 * Lets the user pick employees of one organization and returns the choice to the caller, which
 * opens it with start() and gets the result through startActivityForResult. init reads the intent
 * extras, sets up the header and listeners, then loads the organization's employees with getList.
 * Each loaded list becomes PersonBean rows, with ids from chooseList pre-checked, and is shown in
 * selectContactView. Pressing send or Enter in the search box replaces the rows with a fuzzy name
 * search, and clearing the box restores the full list kept in completeData. The result is JSON
 * under "bean": one bean when an item is picked, or a list of checked beans from the multi-select
 * confirm button.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import cn.dralero.figo.http.result.FigoHttpArrayResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.custom.CustomerBean
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean
import cn.evmerix.xisitang.http.repository.EmployeeRepository
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.view.selectPeopleView.PersonBean
import cn.lorrabex.base.utils.GsonUtil
import cn.lorrabex.base.vlayout.base.ListData

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_select_institutions_people.*

/**
 * 人员选择
 */
class SelectInstitutionsPeopleActivity : BaseHeadBarActivity() {

    // Used only by query; getList builds its own EmployeeRepository for its single request.
    var mEmployeeRepository = EmployeeRepository()
    val SELECT_PERSON: Int = 112
    private var mOrgName: String = ""
    private var mOrgId: Int = 0
    // Employee ids to show as already checked; null when the caller passed null, which both list
    // handlers treat as an empty array.
    private var mChooseList: IntArray? = null
    //模式 1 多选 2单选
    private var mMode: Int = 0

    // Full organization list from getList, kept so the view can be restored when the search box is
    // emptied; it is only ever appended to, never cleared.
    val completeData = ArrayList<PersonBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_institutions_people
    }

    // Extras are read first because initHead needs the title and mode; getList runs last, once the
    // listeners are in place. A missing orgId or mode becomes -1, and mode -1 matches neither
    // constant, so it gets the single-select header.
    override fun init(savedInstanceState: Bundle?) {
        mChooseList = intent.getIntArrayExtra("chooseList")
        mOrgId = intent.getIntExtra("orgId", -1)
        mOrgName = intent.getStringExtra("orgName")
        mMode = intent.getIntExtra("mode", -1)
        initHead()
        initListener()
        getList()
    }


    // Styles the right header text as a 32dp-high button with 18dp side padding, but gives it a
    // label and click action only in multi-select mode.
    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        layoutHeadView.setTitle(mOrgName)
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))
        layoutHeadView.rightText.setPadding(ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f), ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f))
        layoutHeadView.rightText.layoutParams.height = ConvertUtils.dp2px(32f)
        // Only multi-select shows the confirm button; in every other mode the right text is hidden
        // and a choice is returned by tapping an item.
        if (mMode == SelectInstitutionsPeopleActivity.MULTI_SELECT) {
            layoutHeadView.setRightText("确定", View.OnClickListener {
                //确定
                val list = ArrayList<PersonBean>()
                // Collects every row of the adapter's data whose check flag is set, including rows
                // pre-checked from chooseList.
                for (bean in selectContactView.getmAdapter().data) {
                    if (bean.isCheck) {
                        list.add(bean)
                    }
                }
                // An empty selection only shows a toast; the activity stays open and no result is
                // set.
                if (list.size == 0) {
                    toast("请选择")
                    return@OnClickListener
                }
                val intent = Intent()
                // Stores a JSON array here, while the item-select path stores a single JSON object
                // under the same "bean" key, so the caller must parse according to the mode it
                // requested.
                intent.putExtra("bean", GsonUtil.objectToJson(list))
                setResult(Activity.RESULT_OK, intent)
                finish()
            })
        } else {
            //单选
            layoutHeadView.rightText.visibility = View.GONE
        }

        selectContactView.setMode(mMode)
    }


    private fun initListener() {
        // Returns the tapped bean as one JSON object and closes at once.
        selectContactView.setOnItemSelectDataListener { bean, position ->
            val intent = Intent()
            intent.putExtra("bean", GsonUtil.objectToJson(bean))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        tv_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Restores the full list whenever the text becomes empty; before getList has
                // delivered, completeData is still empty, so an empty list is shown.
                if (TextUtils.isEmpty(tv_search.text)) {
                    selectContactView?.setData(completeData)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tv_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                //判断是否是发送键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // The search runs on the IME send action or on any key event carrying the
                    // Enter key code.
                    val str = tv_search.text.toString()
                    query(str)
                    //隐藏软键盘
                    KeyboardUtils.hideSoftInput(tv_search)

                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false
            }
        })
    }

    // Results replace what the view shows but are not added to completeData, so clearing the
    // search returns to the organization list.
    private fun query(searchStr: String) {
        showProgressDialog()
        mEmployeeRepository.findByFuzzyName(searchStr)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent<FigoHttpArrayResult, ActivityEvent>(lifecycle(), ActivityEvent.DESTROY))
                .map { result: FigoHttpArrayResult ->
                    // 将返回的数组解析为员工列表
                    if (result.isSuccess) {
                        // Each JSON element of the response array is parsed into an EmployeeBean,
                        // and setLast(true) marks the list as one complete page.
                        val data = ListData<EmployeeBean>()
                        if (data.content == null) {
                            data.content = ArrayList()
                        }
                        for (element in result.data) {
                            data.content.add(Gson().fromJson(element, EmployeeBean::class.java))
                        }
                        data.setLast(true)
                        data
                    } else if (result.isTokenInvalid) {
                        // Thrown exceptions go to onError, which dismisses the progress dialog and
                        // toasts the message.
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ListData<EmployeeBean>> {
                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        toast(e.message)
                    }

                    override fun onComplete() {
                        dismissProgressDialog()
                    }

                    override fun onNext(listData: ListData<EmployeeBean>) {
                        val list = ArrayList<PersonBean>()
                        val employeeList = listData.content
                        employeeList?.apply {
                            for (data in employeeList) {
                                val bean = PersonBean()
                                // Search rows are labeled with nickName and also carry a
                                // CustomerBean whose studentId is the employee id; rows from
                                // getList use realName and have no CustomerBean.
                                bean.name = (data.nickName)
                                val customerBean = CustomerBean()
                                customerBean.name = data.nickName
                                customerBean.orgId = data.orgId
                                customerBean.studentId = data.id
                                bean.employeeBean = data
                                bean.customerBean = customerBean
                                list.add(bean)
                            }
                        }
                        // Marks each row whose employee id appears in chooseList. For example,
                        // chooseList [3, 7] against rows with ids 1, 3 and 5 checks only row 3,
                        // and id 7 is ignored. The nested loops cost ids × rows comparisons.
                        val chooseList = if (mChooseList == null) IntArray(0) else mChooseList
                        chooseList?.apply {
                            for (id in chooseList) {
                                for (bean in list) {
                                    if (id == bean.employeeBean.id) {
                                        bean.isCheck = true
                                    }
                                }
                            }
                        }
                        selectContactView?.setData(list)
                    }

                    // The Disposable is not kept; cancellation relies on the lifecycle binding
                    // above.
                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    // Sends the organization id as a string, so a missing orgId extra is sent as "-1".
    private fun getList() {
        showProgressDialog()
        // Same parsing and error handling as query, applied to the organization lookup.
        EmployeeRepository().findByOrgId(mOrgId.toString())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent<FigoHttpArrayResult, ActivityEvent>(lifecycle(), ActivityEvent.DESTROY))
                .map { result: FigoHttpArrayResult ->
                    // 将返回的数组解析为员工列表
                    if (result.isSuccess) {
                        val data = ListData<EmployeeBean>()
                        if (data.content == null) {
                            data.content = ArrayList()
                        }
                        for (element in result.data) {
                            data.content.add(Gson().fromJson(element, EmployeeBean::class.java))
                        }
                        data.setLast(true)
                        data
                    } else if (result.isTokenInvalid) {
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ListData<EmployeeBean>> {
                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        toast(e.message)
                    }

                    override fun onComplete() {
                        dismissProgressDialog()
                    }

                    override fun onNext(listData: ListData<EmployeeBean>) {
                        val list = ArrayList<PersonBean>()
                        val employeeList = listData.content
                        employeeList?.apply {
                            for (data in employeeList) {
                                val bean = PersonBean()
                                // Organization rows use realName as the display name and carry
                                // only the EmployeeBean.
                                bean.name = (data.realName)
                                bean.employeeBean = data
                                list.add(bean)
                            }
                        }
                        val chooseList = if (mChooseList == null) IntArray(0) else mChooseList
                        chooseList?.apply {
                            for (id in chooseList) {
                                for (bean in list) {
                                    if (id == bean.employeeBean.id) {
                                        bean.isCheck = true
                                    }
                                }
                            }
                        }
                        // The checked flags set above are saved along with the rows, so restoring
                        // completeData after a search shows the same pre-selection.
                        completeData.addAll(list)
                        selectContactView.setData(list)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })

    }

    // Values for the mode extra: MULTI_SELECT is 1 and SELECT is 2.
    companion object {
        // 多选
        const val MULTI_SELECT: Int = 1
        // 单选
        const val SELECT: Int = 2
        /**
         * The result reaches the given FragmentActivity's onActivityResult with requestCode; mode
         * should be MULTI_SELECT or SELECT.
         */
        fun start(
                context: FragmentActivity,
                orgName: String,
                orgId: Int,
                mode: Int,
                chooseList: IntArray?,
                requestCode: Int
        ) {

            val intent = Intent(context, SelectInstitutionsPeopleActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            //模式 1 多选 2单选
            intent.putExtra("mode", mode)
            // chooseList may be null, in which case no row starts checked.
            intent.putExtra("chooseList", chooseList)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
