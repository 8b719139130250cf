/*
 * Shows a list screen with a back arrow that closes it and a fixed title, and onCreate sets the
 * layout and then runs the init steps in order. initData fills the list through a load helper
 * whose listener supplies placeholder rows.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseActivity
import cn.evmerix.xisitang.ui.adapter.SelectSectionAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener
import kotlinx.android.synthetic.main.activity_select_section.*

class SelectStudySectionActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SelectStudySectionActivity::class.java))
        }
    }

    // setContentView comes first because initHead and initData reach layoutHeadView, rcContent and
    // refreshLayout through the synthetic imports.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_section)
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black) { finish() }
        layoutHeadView.setTitle("学段")
    }

    private fun initData() {
        // 0..3 is inclusive, so the list holds four empty strings.
        val array = ArrayList<String>()
        for (i in 0..3){
            array.add("")
        }

        val adapter = SelectSectionAdapter(this)

        val loadHelper = SimpleVLayoutLoadmore<Any>()
        loadHelper.initVLayout(
            this, BaseVLayoutConfigBuilder.newBuilder()
                .setRecyclerView(rcContent)
                .setLoadMoreSwipeRefreshLayout(refreshLayout)
                .addBaseVLayoutAdapter(adapter, true)
                .build()
        )
        // firstLoad passes the four-entry list to setData and stops the refresh spinner, while
        // loadMore passes the same list to addData.
        loadHelper.setLoadmoreListener(object : BaseVLayoutListener {
            override fun showEmptyView() {}

            override fun hideEmptyView() {}

            override fun firstLoad() {
                adapter.setData(array)
                refreshLayout.isRefreshing = false
            }

            override fun loadMore() {
                adapter.addData(array)
            }
        })
        // Started after the listener is set, so its callbacks are in place.
        loadHelper.start()
    }

    private fun initListener() {

    }

    private fun initView() {
    }
}
