package cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.http.bean.custom.CustomerBean
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.http.repository.EmployeeRepository
import cn.evmerix.xisitang.reuse.ui.adapter.InstitutionsAdapter
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.Node
import cn.evmerix.xisitang.ui.waitdispose.task.SelectInstitutionsSingleActivity
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.OnTreeNodeClickListener
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.view.selectPeopleView.PersonBean
import cn.evmerix.xisitang.view.selectPeopleView.SelectContactView
import cn.lorrabex.base.vlayout.base.ListData

import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * 按机构 tab of SelectPeopleActivity: the organisation tree; a tap on an institution lists its
 * employees (employee mode) or customers, and a tap on a person returns like the sibling tabs:
 * RESULT_OK with "orgId", "id" (employee id or studentId) and "name", saved to the history.
 */
class SelectInstitutionFragment : BaseHeadBarFragment() {
    private val mEmployeeRepository = EmployeeRepository()
    private val mCustomerRepository = CustomerRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_select_people_institution, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rcContent).layoutManager = LinearLayoutManager(mContext)
        view.findViewById<TextView>(R.id.tvBackOrgs).setOnClickListener { showPeople(false) }
        view.findViewById<SelectContactView>(R.id.selectContactView).setOnItemSelectDataListener(object :
            SelectContactView.OnItemSelectDataListener {
            override fun OnItemSelectDataListener(bean: PersonBean, position: Int) {
                val intent = Intent()
                intent.putExtra("orgId", bean.customerBean.orgId)
                intent.putExtra("id", bean.customerBean.studentId)
                intent.putExtra("name", bean.name)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
                SelectPeopleHistoryFragment.saveCustomer(bean.customerBean)
            }
        })
        getInstitutions()
    }

    /** Either the people of the chosen institution (with a way back) or the tree. */
    private fun showPeople(show: Boolean) {
        val root = view ?: return
        root.findViewById<View>(R.id.tvBackOrgs).visibility = if (show) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.selectContactView).visibility = if (show) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.rcContent).visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun getInstitutions() {
        mEmployeeRepository.getInstitutions()
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
            .map { result: FigoHttpResult ->
                when {
                    result.isSuccess() -> SelectInstitutionsSingleActivity.orgNodes(result)
                    result.isTokenInvalid() -> {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    }
                    else -> throw Exception(result.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<Node<String>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(nodes: ArrayList<Node<String>>) {
                    val recyclerView = view?.findViewById<RecyclerView>(R.id.rcContent) ?: return
                    val adapter = InstitutionsAdapter(recyclerView, mContext, nodes, 1,
                        R.drawable.ic_tasks_tree_expand, R.drawable.ic_tasks_tree_collapse)
                    adapter.setOnNodeClickListener(object : OnTreeNodeClickListener {
                        override fun onClick(node: Node<*>?, position: Int) {
                            val orgId = node?.id?.toString()?.toIntOrNull() ?: return
                            getPeople(orgId)
                        }
                    })
                    recyclerView.adapter = adapter
                }

                override fun onError(e: Throwable) {
                    toast(e.message)
                }

                override fun onComplete() {
                }
            })
    }

    private fun getPeople(orgId: Int) {
        if (SelectPeopleActivity.isSelectEmployee) {
            mEmployeeRepository.findByOrgId(orgId.toString())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
                .map(EmployeeListResultMapper)
                .map<List<PersonBean>> { listData: ListData<EmployeeBean> ->
                    // As in the search tab, studentId carries the employee id.
                    listData.content.orEmpty().map {
                        val customerBean = CustomerBean()
                        customerBean.name = it.realName
                        customerBean.orgId = orgId
                        customerBean.studentId = it.id
                        customerBean.avatarUrl = it.avatar
                        val person = PersonBean()
                        person.name = it.realName
                        person.employeeBean = it
                        person.customerBean = customerBean
                        person
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PeopleObserver())
        } else {
            mCustomerRepository.getCustomerByName(0, 50, orgId, "")
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
                .map(CustomerPageResultMapper)
                .map<List<PersonBean>> { listData: ListData<CustomerBean> ->
                    listData.content.orEmpty().map {
                        val person = PersonBean()
                        person.name = it.name
                        val employeeBean = EmployeeBean()
                        employeeBean.realName = it.name
                        employeeBean.avatar = it.avatarUrl
                        person.employeeBean = employeeBean
                        person.customerBean = it
                        person
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PeopleObserver())
        }
    }

    private inner class PeopleObserver : Observer<List<PersonBean>> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(people: List<PersonBean>) {
            val contactView = view?.findViewById<SelectContactView>(R.id.selectContactView) ?: return
            contactView.setMode(SelectContactView.SELECT)
            contactView.setData(people)
            showPeople(true)
        }

        override fun onError(e: Throwable) {
            toast(e.message)
        }

        override fun onComplete() {
        }
    }
}
