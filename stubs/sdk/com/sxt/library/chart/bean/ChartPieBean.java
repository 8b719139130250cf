// Stand-in for the sxt Chart library (not served): one slice of a pie.
package com.sxt.library.chart.bean;

public class ChartPieBean {
    public final float value;
    public final String type;
    /** A color resource id. */
    public final int colorRes;

    public ChartPieBean(float value, String type, int colorRes) {
        this.value = value;
        this.type = type;
        this.colorRes = colorRes;
    }
}
