/*
 * Holds two independent int counts, hidden and published, each zero until set; no total is kept,
 * so callers needing one add the two themselves.
 */
package cn.evmerix.xisitang.http.bean.custom;

public class CustomListBean {
    private int hiddenCustomerCount;
    private int publishCustomerCount;

    public int getHiddenCustomerCount() {
        return hiddenCustomerCount;
    }

    public void setHiddenCustomerCount(int hiddenCustomerCount) {
        this.hiddenCustomerCount = hiddenCustomerCount;
    }

    public int getPublishCustomerCount() {
        return publishCustomerCount;
    }

    public void setPublishCustomerCount(int publishCustomerCount) {
        this.publishCustomerCount = publishCustomerCount;
    }
}
