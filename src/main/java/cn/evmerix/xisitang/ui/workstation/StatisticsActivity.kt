/*
 * Shows a statistics screen with a grade chart, two progress bars and two pie-chart views, all
 * filled with fixed values. On API 23 and above, `init` creates a `LineOnScrollChangeListener` on
 * `nestedScrollView` before `initView` runs, so `initView` can register both pie charts with it.
 * `onDestroy` clears those registrations.
 */
package cn.evmerix.xisitang.ui.workstation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.annotation.RequiresApi

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity

import com.sxt.library.chart.listener.LineOnScrollChangeListener

import kotlinx.android.synthetic.main.activity_statistics.*

/**
 *
 * Describe：统计
 *
 */
class StatisticsActivity : BaseHeadBarActivity() {
    // A `LinkedHashMap` keeps insertion order, so the labels reach `chartGradeView` in the order
    // they are put in `init`.
    private val date: LinkedHashMap<String, Int> = linkedMapOf()
    private var mOnScrollChangeListener: LineOnScrollChangeListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_statistics
    }

    override fun init(savedInstanceState: Bundle?) {
        // `View.setOnScrollChangeListener` needs API 23. On older devices the listener stays null,
        // so the `?.` calls in `initView` and `onDestroy` do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mOnScrollChangeListener = LineOnScrollChangeListener()
            nestedScrollView.setOnScrollChangeListener(mOnScrollChangeListener)
        }

        initHead()
        // These fixed points must be filled before `initView` passes the map to the chart.
        date["01/09"] = 10
        date["02/08"] = 50
        date["03/08"] = 50
        date["04/06"] = 100
        date["05/07"] = 80
        initView()
    }

    private fun initView() {
        chartGradeView.setList(date)
        mItemProgressBarView.setProgressColor(Color.parseColor("#4089FF"))
        mItemProgressBarView2.setProgressColor(Color.parseColor("#C375FF"))
        mItemProgressBarView.setProgressValue(100, 75)
        mItemProgressBarView2.setProgressValue(100, 25)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Registers each pie chart with the scroll listener so it can react as the page
            // scrolls.
            mOnScrollChangeListener?.addLine(chartBusinessAnalysisView.chartPie)
            mOnScrollChangeListener?.addLine(chartCustomerSourceView.chartPie)
        }


        chartBusinessAnalysisView.setData()

        chartCustomerSourceView.setData()
    }

    private fun initHead() {

        baseHeadView.showBackButton(View.OnClickListener {
            finish()
        })
        baseHeadView.showTitle("统计")
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onDestroy() {
        super.onDestroy()
        // Drops the charts registered in `initView` so the listener stops referring to them once
        // the screen is gone.
        mOnScrollChangeListener?.clearLines()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, StatisticsActivity::class.java))
        }
    }
}
