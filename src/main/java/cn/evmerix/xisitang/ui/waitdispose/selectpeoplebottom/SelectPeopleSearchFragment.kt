/*
 * Searches customers or employees by name and returns the chosen person to the host activity as a
 * result intent. The first search runs when the view is first created, with an empty searchStr.
 * Each keyboard send or Enter then runs a new search with the typed text.
 * SelectPeopleActivity.isSelectEmployee() picks which repository and mapper are used. Both
 * branches turn their results into PersonBean lists for SelectContactView, and the employee branch
 * also builds a CustomerBean, so the click handler reads orgId and studentId the same way for
 * both.
 */
package cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.http.bean.custom.CustomerBean
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.http.repository.EmployeeRepository
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.view.selectPeopleView.PersonBean
import cn.evmerix.xisitang.view.selectPeopleView.SelectContactView
import cn.lorrabex.base.vlayout.base.ListData

import com.blankj.utilcode.util.KeyboardUtils
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_select_people_search.*

class SelectPeopleSearchFragment : BaseHeadBarFragment() {
    // Holds the last submitted search text; it stays empty until the user submits, so the first
    // load searches with "".
    var searchStr = ""
    // Passed unchanged to the customer search; it stays -1 unless something outside this fragment
    // assigns it.
    var orgId = -1
    val mCustomerRepository = CustomerRepository()
    var mEmployeeRepository = EmployeeRepository()
    // onViewCreated runs again whenever the view is recreated on the same fragment instance, so
    // this flag limits the automatic search to the first time.
    private var isFirstLoad: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_select_people_search, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initListener()
        if (isFirstLoad) {
            getCustomerData()
            isFirstLoad = false
        }
    }

    private fun initListener() {
        selectContactView.setOnItemSelectDataListener(object :
            SelectContactView.OnItemSelectDataListener {
            // The result intent carries orgId, id and name. For an employee, id is the employee
            // id, which onNext stored as studentId. finish() does not stop this method, so
            // saveCustomer still runs after it.
            override fun OnItemSelectDataListener(bean: PersonBean, position: Int) {
                val intent = Intent()
                val customerBean = bean.customerBean
                intent.putExtra("orgId", customerBean.orgId)

                intent.putExtra("id", customerBean.studentId)
                intent.putExtra("name", bean.name)

                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
                SelectPeopleHistoryFragment.saveCustomer(bean.customerBean)
            }
        })
        tv_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // 软键盘动作键或回车键触发搜索
                if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    // searchStr is set before the query, because getCustomerData reads the field
                    // rather than taking a parameter.
                    searchStr = tv_search.text.toString()
                    getCustomerData()
                    KeyboardUtils.hideSoftInput(tv_search)
                }
                // Returning false lets the TextView go on with its default handling of the action.
                return false
            }
        });
    }

    private fun initView() {
        selectContactView.mode = SelectContactView.SELECT
    }

    override fun onResume() {
        super.onResume()
    }

    // The request runs on the io scheduler, and the mapper runs there too. bindUntilEvent ends the
    // stream at DESTROY, so a late result never reaches a destroyed view. Results are observed on
    // the main thread so setData touches views safely. Mapper exceptions, such as an expired
    // token, reach onError and are shown as a toast.
    private fun getCustomerData() {
        if (SelectPeopleActivity.isSelectEmployee()) {
            mEmployeeRepository.findByFuzzyName(searchStr)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .map(EmployeeListResultMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ListData<EmployeeBean>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(listData: ListData<EmployeeBean>) {
                        // Each employee is wrapped with a CustomerBean that holds nickName, orgId
                        // and the employee id as studentId, which is what the item click handler
                        // reads.
                        val people: MutableList<PersonBean> = ArrayList()
                        if (listData.getContent() != null) {
                            for (bean in listData.getContent()!!) {
                                val person = PersonBean()
                                person.name = bean.nickName
                                val customerBean = CustomerBean()
                                customerBean.name = bean.nickName
                                customerBean.orgId = bean.orgId
                                customerBean.studentId = bean.id
                                person.employeeBean = bean
                                person.customerBean = customerBean
                                people.add(person)
                            }
                        }

                        selectContactView?.setData(people)
                    }

                    override fun onError(e: Throwable) {
                        toast(e.message)
                    }
                })
        } else {
            // Only this one request is made, so the list shows just the content of the single page
            // it returns, and no further pages are loaded.
            mCustomerRepository.getCustomerByName(
                0,
                50,
                orgId,
                searchStr
            )
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .map(CustomerPageResultMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ListData<CustomerBean>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(listData: ListData<CustomerBean>) {
                        // Each customer is paired with an EmployeeBean holding the name and
                        // avatar, so every PersonBean carries both beans whichever branch built
                        // it.
                        val people: MutableList<PersonBean> = ArrayList()
                        if (listData.getContent() != null) {
                            for (bean in listData.getContent()!!) {
                                val person = PersonBean()
                                person.name = bean.name
                                val employeeBean =
                                    EmployeeBean()
                                employeeBean.realName = bean.name
                                employeeBean.avatar = bean.avatarUrl
                                person.employeeBean = employeeBean
                                person.customerBean = bean
                                people.add(person)
                            }
                        }

                        // Selection mode is set before the data is handed to the view.
                        initView()
                        requireView()?.findViewById<SelectContactView>(R.id.selectContactView)
                            ?.setData(people)
                    }

                    override fun onError(e: Throwable) {
                        toast(e.message)
                    }
                })
        }
    }
}
