/*
 * Shows the institutions as an expandable tree. onViewCreated gives the RecyclerView a linear
 * layout and starts the request. The request runs on the io scheduler and ends when the fragment
 * is destroyed. Each JSON item becomes a Node of id, pid and name strings, which showTree hands to
 * InstitutionsAdapter. A tap sets the activity's result, finishes the activity and then records
 * the choice through SelectInstitutionHistoryFragment.saveInstitution.
 */
package cn.evmerix.xisitang.reuse.ui.select.selectinstitutionbottom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.FigoHttpResultUtils4J
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.reuse.http.repository.ParamConfigRepository
import cn.evmerix.xisitang.reuse.ui.adapter.InstitutionsAdapter
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.Node
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.OnTreeNodeClickListener
import cn.lorrabex.base.vlayout.base.ListData

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonObject
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * 机构 tab: the institution tree (organization/org/findAllOrg from pid 0). A row tap returns the
 * institution as "orgId"/"orgName" strings, like the history tab, and files it in the history.
 */
class SelectInstitutionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class's return value is ignored; the inflated layout below becomes the
        // fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_select_institutions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(mContext)
        // Loading starts on every view creation, so coming back from the back stack sends the
        // request again.
        loadInstitutions()
    }

    private fun loadInstitutions() {
        ParamConfigRepository()
            .getInstitutions()
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent<FigoHttpResult, FragmentEvent>(lifecycle(), FragmentEvent.DESTROY))
            .map {
                // A token-invalid result is posted on the EventBus but still passed on unchanged
                // to the result handler below.
                if (it.isTokenInvalid()) EventBus.getDefault().post(TokenInvalidEvent())
                it
            }
            .map(FigoHttpResultUtils4J<JsonObject>().HandleResultList(JsonObject::class.java))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ListData<JsonObject>> {
                // The Disposable is not kept, because the lifecycle binding above already ends the
                // stream on DESTROY.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ListData<JsonObject>) {
                    showTree(t.content.map {
                        // Every field is read as a string through text(), so id and pid keep
                        // whatever form the server sent.
                        Node(text(it, "id"), text(it, "pid"), text(it, "name"))
                    })
                }

                override fun onError(e: Throwable) {
                    // Shows the error's own message if it has one; otherwise it shows the fixed
                    // fallback text.
                    ToastUtils.showShort(e.message ?: "机构加载失败")
                }

                override fun onComplete() {
                }
            })
    }

    private fun text(o: JsonObject, key: String): String {
        val e = o.get(key)
        // A missing or JSON-null key gives an empty string instead of throwing, so one incomplete
        // item does not abort the whole list.
        return if (e == null || e.isJsonNull) "" else e.asString
    }

    private fun showTree(nodes: List<Node<String>>) {
        // The response can arrive after the view is gone; then there is no RecyclerView and
        // nothing is shown.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycle_view) ?: return
        val adapter = InstitutionsAdapter(recyclerView, mContext, nodes, 1,
            R.drawable.ic_arrow_upward_gray, R.drawable.ic_arrow_down_gray)
        adapter.setOnNodeClickListener(object : OnTreeNodeClickListener {
            override fun onClick(node: Node<*>?, position: Int) {
                if (node == null) return
                // The listener receives a Node<*>, so id and pid are turned into strings with
                // toString() to build a Node<String> for the result and the history.
                val picked = Node(node.id.toString(), node.pid.toString(), node.name)
                val intent = Intent()
                intent.putExtra("orgId", picked.id)
                intent.putExtra("orgName", picked.name)
                // If the fragment is already detached, activity is null and no result is set, but
                // the history save below still runs.
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
                // This runs after finish(), which only schedules the close, so the save still
                // happens within this tap.
                SelectInstitutionHistoryFragment.saveInstitution(picked)
            }
        })
        recyclerView.adapter = adapter
    }
}
