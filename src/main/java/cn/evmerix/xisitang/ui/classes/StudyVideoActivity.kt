/*
 * Lists the chapter video resources handed over through the launching intent, and opens a preview
 * screen for the tapped item. start puts a title and a parcelable list into the intent, and init
 * reads them back: the header first, then the empty view and listener hooks, then the data. The
 * list lives in a load-more helper tied to a swipe-refresh layout, with the tips view hidden. Its
 * firstLoad callback gives the adapter the intent list and clears the refresh spinner.
 */
package cn.evmerix.xisitang.ui.classes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.course.ChapterResourceRelationBean
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.ui.adapter.StudyVideoAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener

class StudyVideoActivity : BaseHeadBarActivity() {
    private var beans: ArrayList<ChapterResourceRelationBean> = arrayListOf()

    companion object {
        // These extra keys must match the ones read in initHead and initData.
        fun start(context: Context, title: String, beans: ArrayList<ChapterResourceRelationBean>) {
            val intent = Intent(context, StudyVideoActivity::class.java)
            intent.putExtra("title", title)
            intent.putParcelableArrayListExtra("beans", beans)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_video
    }

    override fun init(bundle: Bundle?) {
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setBackIcon(R.drawable.ic_arrow_left_return_black, object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // A missing title becomes an empty header title.
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setTitle(intent.getStringExtra("title") ?: "")
    }

    private fun initData() {
        // Replaces the empty default list with the list carried by the intent.
        beans = intent.getParcelableArrayListExtra("beans")

        val adapter = StudyVideoAdapter(this@StudyVideoActivity)
        adapter.setOnItemClick(object : StudyVideoAdapter.OnItemClickListener {

            override fun onItemClickListener(bean: ChapterResourceRelationBean, position: Int) {
                // The whole tapped bean is passed on, so the preview screen receives the same
                // resource data shown in the row.
                VideoPreviewActivity.start(this@StudyVideoActivity, bean)
            }

        })
        val loadmore = SimpleVLayoutLoadmore<ChapterResourceRelationBean>()
        loadmore.initVLayout(this,
            BaseVLayoutConfigBuilder.newBuilder()
                .setRecyclerView(findViewById<RecyclerView>(R.id.rcContent))
                .setLoadMoreSwipeRefreshLayout(findViewById<SwipeRefreshLayout>(R.id.refreshLayout))
                .setShowLoadMoreTipsView(false)
                .addBaseVLayoutAdapter(adapter, false)
                .build()
        )

        loadmore.setLoadmoreListener(object : BaseVLayoutListener {
            override fun loadMore() {

            }

            // Unlike the courseware screen, data is not set before start, so this callback is what
            // fills the list. It also stops the refresh spinner, because the list comes from the
            // intent and there is nothing to wait for.
            override fun firstLoad() {
                adapter.setData(beans)
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            }

            override fun showEmptyView() {

            }

            override fun hideEmptyView() {

            }

        })
        // start comes last, after the listener is registered, so firstLoad is in place when the
        // helper begins.
        loadmore.start()
    }

    private fun initListener() {

    }

    private fun initView() {

    }

}
