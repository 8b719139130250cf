/*
 * Inflates its own layout holding a pie chart and, on request, loads five fixed slices into it and
 * starts it. The chart is found through a getter over the inflated children, so the constructor's
 * inflate must run before setData.
 */
package cn.evmerix.xisitang.view.chartCustomerSourceView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import cn.evmerix.xisitang.R

import com.sxt.library.chart.ChartPie
import com.sxt.library.chart.bean.ChartPieBean

class ChartCustomerSourceView : RelativeLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.view_chart_custoner_source, this)
    }

    /**
     * Slice labels and colors match ChartBusinessAnalysisView; only the hardcoded values and the
     * inflated layout differ. Each call builds a fresh list and starts the chart again.
     */
    fun setData() {
        val list = arrayListOf<ChartPieBean>()
        list.add(ChartPieBean(309F, "QQ", R.color.blue5))
        list.add(ChartPieBean(50F, "微信", R.color.green1))
        list.add(ChartPieBean(80F, "网络", R.color.yellow1))
        list.add(ChartPieBean(100F, "上门", R.color.pink1))
        list.add(ChartPieBean(230F, "电话", R.color.purple1))
        chartPie
                .setData(list)
                .start()
    }

    val chartPie: ChartPie
        get() = findViewById(R.id.chartPie)
}
