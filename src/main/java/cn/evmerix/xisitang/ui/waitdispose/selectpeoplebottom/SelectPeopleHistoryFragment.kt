/*
 * Keeps a list of recently chosen people for each mode in shared preferences as JSON and shows it
 * as the recent tab of the picker. The storage key comes from SelectPeopleActivity's static
 * employee flag, so customer and employee histories are stored apart. On open, the list is read
 * once and handed to the adapter on first load. Tapping a row returns that person to the caller,
 * closes the picker and moves the person to the top of the history.
 */
package cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.http.bean.custom.CustomerBean
import cn.evmerix.xisitang.ui.adapter.SelectPeopleAdapter
import cn.lorrabex.base.utils.GsonUtil
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener

import com.blankj.utilcode.util.SPUtils

import java.util.concurrent.CopyOnWriteArrayList

class SelectPeopleHistoryFragment : BaseHeadBarFragment() {
    companion object {
        const val HISTORYDATAFORCUSTOM = "SelectPeopleHistoryFragmentDataForCustom"
        const val HISTORYDATAFOREMPLOYEE = "SelectPeopleHistoryFragmentDataForEmployee"

        fun saveCustomer(customer: CustomerBean) {
            // A copy-on-write list iterates over a snapshot, so removing matches inside the loop
            // does not throw a concurrent-modification error.
            val list = CopyOnWriteArrayList(getCustomers())
            for (bean in list) {
                // Entries are matched by studentId alone, and any older copy of the same person is
                // dropped so it is not listed twice.
                if (bean.studentId == customer.studentId) {
                    list.remove(bean)
                }
            }
            // Keep at most 20 entries, newest first
            if (list.size == 20) {
                list.removeAt(list.size - 1)
            }
            list.add(0, customer)
            SPUtils.getInstance().put(getKeyName(), GsonUtil.objectToJson(list))
        }

        fun getCustomers(): List<CustomerBean> {
            val string = SPUtils.getInstance().getString(getKeyName())
            // A missing or blank stored value yields an empty list instead of being parsed.
            return if (string.trim().isEmpty()) {
                mutableListOf()
            } else GsonUtil.fromJsonArray(string, CustomerBean::class.java) as MutableList<CustomerBean>
        }

        fun getKeyName(): String {
            return if (SelectPeopleActivity.isSelectEmployee) {
                HISTORYDATAFOREMPLOYEE
            } else {
                HISTORYDATAFORCUSTOM
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_select_people_history, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initList()
    }

    private fun initList() {
        // Read once here, so history saved later shows only after the view is created again.
        val customers = getCustomers()
        val adapt = SelectPeopleAdapter(mContext)
        adapt.setOnItemClick(object : SelectPeopleAdapter.OnItemClickListener {
            override fun onItemClick(bean: CustomerBean, position: Int) {
                val intent = Intent()
                intent.putExtra("orgId", bean.orgId)
                // Result extras use the keys orgId, id and name, with id taken from studentId.
                intent.putExtra("id", bean.studentId)
                intent.putExtra("name", bean.name)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
                // Saving still runs after finish, because finish only schedules the activity to
                // close.
                saveCustomer(bean)
            }

        })
        val loadmore = SimpleVLayoutLoadmore<Any>()
        val bean = BaseVLayoutConfigBuilder.newBuilder()
            .setRecyclerView(view!!.findViewById(R.id.rcContent) as RecyclerView)
            .setLoadMoreSwipeRefreshLayout(view!!.findViewById(R.id.refreshLayout) as SwipeRefreshLayout)
            .addBaseVLayoutAdapter(adapt).setShowLoadMoreTipsView(false).build()
        loadmore.initVLayout(context, bean)
        loadmore.setLoadmoreListener(object : BaseVLayoutListener {
            override fun showEmptyView() {
            }

            override fun hideEmptyView() {
            }

            override fun loadMore() {
            }

            override fun firstLoad() {
                // Fills the list from the snapshot taken in initList and stops the refresh
                // spinner. No paging follows, since all history is already local.
                adapt.setData(customers)
                val layout = view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                layout?.isRefreshing = false
            }

        })
        loadmore.start()
    }
}
