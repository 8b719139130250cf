/*
 * Inflates a layout holding a pie chart and, when asked, fills it with five fixed labeled slices
 * and starts it. The chart is reached through a getter that searches the inflated children, so
 * setData depends on the constructor having inflated the layout first.
 */
package cn.evmerix.xisitang.view.chartBusinessAnalysisView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import cn.evmerix.xisitang.R

import com.sxt.library.chart.ChartPie
import com.sxt.library.chart.bean.ChartPieBean

class ChartBusinessAnalysisView : RelativeLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.view_chart_business_analysis, this)
    }

    /**
     * Each call builds a new list of five hardcoded slices, each with a value, a label and a color
     * resource, then passes it to the chart and starts it in one chained call.
     */
    fun setData() {
        val list = arrayListOf<ChartPieBean>()
        list.add(ChartPieBean(3090F, "QQ", R.color.blue5))
        list.add(ChartPieBean(501F, "微信", R.color.green1))
        list.add(ChartPieBean(800F, "网络", R.color.yellow1))
        list.add(ChartPieBean(1000F, "上门", R.color.pink1))
        list.add(ChartPieBean(2300F, "电话", R.color.purple1))
        chartPie
                .setData(list)
                .start()
    }

    /**
     * Looks the chart up again on every access, and fails if the layout lacks the id.
     */
    val chartPie: ChartPie
        get() = findViewById(R.id.chartPie)
}
