/*
 * Event object carrying the two customer counts, set and read through plain accessors.
 */
package cn.evmerix.xisitang.event;

/**
 * Posted when the web page reports the customer and public-pool counts.
 */
public class UpdateCustomNumberEvent {

    /**
     * Both counts are primitives and read 0 until they are set.
     */
    private int customerCount;
    private int publishCustomerCount;

    public int getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(int customerCount) {
        this.customerCount = customerCount;
    }

    public int getPublishCustomerCount() {
        return publishCustomerCount;
    }

    public void setPublishCustomerCount(int publishCustomerCount) {
        this.publishCustomerCount = publishCustomerCount;
    }
}
