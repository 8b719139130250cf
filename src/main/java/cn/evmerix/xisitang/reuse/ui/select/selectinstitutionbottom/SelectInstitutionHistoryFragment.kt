/*
 * Keeps a newest-first history of chosen institution nodes as JSON in shared preferences under
 * HISTORYDATA, and lists it for picking. saveInstitution and getInstitutions both work on that one
 * stored list. The list is built once, on the first onResume, and reaches the adapter through the
 * load-more listener. Tapping an entry returns its id and name to the host activity, finishes it,
 * and moves that entry to the front of the history.
 */
package cn.evmerix.xisitang.reuse.ui.select.selectinstitutionbottom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.reuse.ui.adapter.SelectInstitutionHistoryAdapter
import cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist.Node
import cn.lorrabex.base.utils.GsonUtil
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener

import com.blankj.utilcode.util.SPUtils

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class SelectInstitutionHistoryFragment : BaseFragment() {
    companion object {
        const val HISTORYDATA = "SelectInstitutionHistoryFragment"
        fun saveInstitution(node: Node<String>) {
            // A copy-on-write list lets entries be removed while looping over it; every saved
            // entry with the same id is dropped, so the node appears only once after re-adding.
            val list = CopyOnWriteArrayList(getInstitutions())
            for (saved in list) {
                if (saved.id == node.id) {
                    list.remove(saved)
                }
            }
            // Keep at most 20 entries, newest first
            if (list.size == 20) {
                list.removeAt(19)
            }
            // A fresh node with id and pid turned into strings is put at index 0, so the newest
            // pick comes first.
            list.add(0, Node(node.id.toString(), node.pid.toString(), node.name))
            SPUtils.getInstance().put(HISTORYDATA, GsonUtil.objectToJson(list))
        }

        fun getInstitutions(): List<Node<String>> {
            val json = SPUtils.getInstance().getString(HISTORYDATA)
            // A missing or blank stored value yields an empty list instead of a parse.
            return if (TextUtils.isEmpty(json.trim())) {
                ArrayList()
            } else {
                GsonUtil.fromJsonArray(json, Node::class.java) as MutableList<Node<String>>
            }
        }
    }

    /**
     * Guards onResume so the list and adapter are set up only once per fragment instance.
     */
    private var isFirstLoad = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_select_institutions, container, false)
    }

    // The list is built on the first onResume.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            // requireView works here because onResume runs after the view has been created.
            initList()
            isFirstLoad = false
        }
    }

    private fun initList() {
        val list = getInstitutions()
        val adapter = SelectInstitutionHistoryAdapter(mContext)
        adapter.setOnItemClick(object : SelectInstitutionHistoryAdapter.OnItemClick {
            override fun onClickNode(node: Node<String>) {
                var intent = Intent()
                intent.putExtra("orgId", node.id)
                intent.putExtra("orgName", node.name)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
                // The history is written after finish is requested; finish does not stop this
                // method, so the save still happens.
                saveInstitution(node)
            }
        })
        val loadmore = SimpleVLayoutLoadmore<Node<String>>()
        val bean = BaseVLayoutConfigBuilder.newBuilder()
            .setRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycle_view))
            .setShowLoadMoreTipsView(false)
            .addBaseVLayoutAdapter(adapter)
            .build()
        loadmore.initVLayout(context, bean)
        loadmore.setLoadmoreListener(object : BaseVLayoutListener {
            override fun firstLoad() {
                adapter.setData(list)
            }

            override fun loadMore() {
                adapter.addData(list)
            }

            override fun hideEmptyView() {
            }

            override fun showEmptyView() {
            }

        })
        loadmore.start()
    }
}
