/*
 * One promotion that can apply to an order: its name and an amount stored as a double, which reads
 * 0.0 when unset.
 */
package cn.evmerix.xisitang.http.bean.order;

/**
 * A promotion that can be applied to an order.
 */
public class PromotionInfoBean {

    private String promotionName;
    private double amount;

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
