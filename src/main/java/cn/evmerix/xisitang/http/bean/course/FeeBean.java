/*
 * Plain holder of a course's base price, its list of extra fees and their total.
 */
package cn.evmerix.xisitang.http.bean.course;

import java.util.List;

/**
 * The fee settings of a course.
 */
public class FeeBean {

    private double price;
    private List<OtherFeeBean> otherFeeList;
    /**
     * Stored as given; nothing here computes it from otherFeeList, so the two can differ.
     */
    private double otherFeeTotal;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<OtherFeeBean> getOtherFeeList() {
        return otherFeeList;
    }

    public void setOtherFeeList(List<OtherFeeBean> otherFeeList) {
        this.otherFeeList = otherFeeList;
    }

    public double getOtherFeeTotal() {
        return otherFeeTotal;
    }

    public void setOtherFeeTotal(double otherFeeTotal) {
        this.otherFeeTotal = otherFeeTotal;
    }
}
