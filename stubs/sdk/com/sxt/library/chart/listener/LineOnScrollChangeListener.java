// Stand-in for the sxt Chart library (not served): replays a chart's animation when scrolling brings it into view.
package com.sxt.library.chart.listener;

import android.graphics.Rect;
import android.view.View;

import com.sxt.library.chart.ChartPie;

import java.util.ArrayList;
import java.util.List;

public class LineOnScrollChangeListener implements View.OnScrollChangeListener {
    private final List<ChartPie> charts = new ArrayList<>();
    private final List<Boolean> visible = new ArrayList<>();
    private final Rect rect = new Rect();

    public void addLine(ChartPie chart) {
        charts.add(chart);
        visible.add(true);
    }

    public void clearLines() {
        charts.clear();
        visible.clear();
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        for (int i = 0; i < charts.size(); i++) {
            boolean now = charts.get(i).getLocalVisibleRect(rect);
            if (now && !visible.get(i)) charts.get(i).start();
            visible.set(i, now);
        }
    }
}
