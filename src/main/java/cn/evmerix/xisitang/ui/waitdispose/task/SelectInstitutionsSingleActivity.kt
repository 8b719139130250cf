package cn.evmerix.xisitang.ui.waitdispose.task

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.repository.EmployeeRepository
import cn.evmerix.xisitang.reuse.ui.adapter.InstitutionsAdapter
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.Node
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.OnTreeNodeClickListener
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.ui.workstation.order.AddOrderActivity

import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * Picks an institution from the organisation tree (GET organization/org/findAllOrg?pid=0), then:
 * - SELECT_TYPE 110/112 (executor, acceptor): one person of it, 111 (copiers, payees): several,
 *   through SelectInstitutionsPeopleActivity; its RESULT_OK and "bean" (a PersonBean JSON, or a
 *   JSON array of them for 111) are handed back to the caller as they are;
 * - SELECT_TYPE 114 (new order, step 1/4): AddOrderActivity for that institution and the customer.
 */
class SelectInstitutionsSingleActivity : BaseHeadBarActivity() {

    companion object {
        /** Set by the caller just before start: 110/111/112 choose people, 114 starts an order. */
        var SELECT_TYPE: Int = 0
        private const val REQUEST_PEOPLE = 0x70

        /** A page of institutions {id, pid, name} as tree nodes; the tree adapter links them by pid. */
        fun orgNodes(result: FigoHttpResult): ArrayList<Node<String>> {
            val nodes = ArrayList<Node<String>>()
            result.data.getAsJsonArray("content")?.forEach {
                val org = it.asJsonObject
                nodes.add(Node(org.get("id").asString, org.get("pid")?.asString ?: "0", org.get("name")?.asString ?: ""))
            }
            return nodes
        }

        fun start(activity: FragmentActivity, title: String, chooseIds: IntArray, requestCode: Int) {
            val intent = Intent(activity, SelectInstitutionsSingleActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("chooseIds", chooseIds)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startForAddOrder(ctx: FragmentActivity, title: String, userId: Int, requestCode: Int) {
            val intent = Intent(ctx, SelectInstitutionsSingleActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("userId", userId)
            ctx.startActivityForResult(intent, requestCode)
        }
    }

    private var mSelectType = 0
    private var mChooseIds: IntArray? = null
    private var mUserId = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_select_institutions_single
    }

    override fun init(savedInstanceState: Bundle?) {
        mSelectType = SELECT_TYPE
        mChooseIds = intent.getIntArrayExtra("chooseIds")
        mUserId = intent.getIntExtra("userId", -1)
        val headView = findViewById<BaseLightModeHeadView>(R.id.layoutHeadView)
        headView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        headView.setTitle(intent.getStringExtra("title") ?: "")
        findViewById<RecyclerView>(R.id.rcContent).layoutManager = LinearLayoutManager(this)
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { getInstitutions() }
        getInstitutions()
    }

    private fun getInstitutions() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        EmployeeRepository().getInstitutions()
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .map { result: FigoHttpResult ->
                when {
                    result.isSuccess() -> orgNodes(result)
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
                    findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                    showTree(nodes)
                }

                override fun onError(e: Throwable) {
                    findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                    toast(e.message)
                }

                override fun onComplete() {
                }
            })
    }

    private fun showTree(nodes: ArrayList<Node<String>>) {
        val recyclerView = findViewById<RecyclerView>(R.id.rcContent)
        val adapter = InstitutionsAdapter(recyclerView, this, nodes, 1,
            R.drawable.ic_tasks_tree_expand, R.drawable.ic_tasks_tree_collapse)
        adapter.setOnNodeClickListener(object : OnTreeNodeClickListener {
            override fun onClick(node: Node<*>?, position: Int) {
                val orgId = node?.id?.toString()?.toIntOrNull() ?: return
                onInstitutionChosen(orgId, node.name ?: "")
            }
        })
        recyclerView.adapter = adapter
    }

    private fun onInstitutionChosen(orgId: Int, orgName: String) {
        if (mSelectType == 114) {
            // The order screens carry on from here, so this step closes.
            AddOrderActivity.start(this, orgName, orgId, mUserId, mSelectType)
            finish()
        } else {
            val mode = if (mSelectType == 111) SelectInstitutionsPeopleActivity.MULTI_SELECT else SelectInstitutionsPeopleActivity.SELECT
            SelectInstitutionsPeopleActivity.start(this, orgName, orgId, mode, mChooseIds, REQUEST_PEOPLE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PEOPLE && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, Intent().putExtra("bean", data.getStringExtra("bean")))
            finish()
        }
    }
}
