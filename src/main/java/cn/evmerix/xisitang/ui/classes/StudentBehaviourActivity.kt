/*
 * A student gallery screen shown as a list that supports pull-to-refresh and load-more, wired
 * through SimpleVLayoutLoadmore to rcContent and refreshLayout. Its data is a local list of blank
 * strings. The first load sets them and stops the refresh spinner, and each load-more appends the
 * same entries again. Nothing is fetched from a server, and the empty-view callbacks do nothing.
 */
package cn.evmerix.xisitang.ui.classes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseActivity
import cn.evmerix.xisitang.ui.adapter.StudentBehavioutAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener
import kotlinx.android.synthetic.main.activity_student_behaviour.*

class StudentBehaviourActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the init calls, since they reach views through the synthetic layout
        // properties.
        setContentView(R.layout.activity_student_behaviour)
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        layoutHeadView.setTitle("学生风采")
    }

    private fun initData() {
        var list = mutableListOf<String>()
        // 0..10 is inclusive, so the list holds 11 entries.
        for (i in 0..10) {
            list.add("")
        }

        var adapt = StudentBehavioutAdapter(this)
        SimpleVLayoutLoadmore<Any>().apply {
            initVLayout(this@StudentBehaviourActivity,
                    BaseVLayoutConfigBuilder.newBuilder()
                            .setRecyclerView(rcContent)
                            .setLoadMoreSwipeRefreshLayout(refreshLayout)
                            .addBaseVLayoutAdapter(adapt, true).build())
            // The listener is attached before start() so that callbacks fired by start find it in
            // place.
            setLoadmoreListener(object : BaseVLayoutListener {
                override fun firstLoad() {
                    adapt.setData(list)
                    refreshLayout.isRefreshing = false
                }

                override fun loadMore() {
                    // Appends the same 11 entries each time, so the shown count grows 11, 22, 33
                    // and so on.
                    adapt.addData(list)
                }

                // Left empty, so no empty view is ever shown or hidden.
                override fun hideEmptyView() {
                }

                override fun showEmptyView() {
                }

            })
            start()
        }
    }

    private fun initListener() {
    }

    private fun initView() {
    }

    companion object {

        /**
         * Opens the screen from any Context; the Intent carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, StudentBehaviourActivity::class.java))
        }

    }
}
