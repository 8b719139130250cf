/*
 * Groups promotions into normalList and onlyList, both of the PromotionInfoBean type that
 * CreateOrderBean.promotionList uses. Nothing here moves, merges or deduplicates entries between
 * them, and either list is null until set.
 */
package cn.evmerix.xisitang.http.bean.order;

import java.util.List;

public class PromotionForAddOrderBean {

    private List<PromotionInfoBean> normalList;
    private List<PromotionInfoBean> onlyList;

    public List<PromotionInfoBean> getNormalList() {
        return normalList;
    }

    public void setNormalList(List<PromotionInfoBean> normalList) {
        this.normalList = normalList;
    }

    public List<PromotionInfoBean> getOnlyList() {
        return onlyList;
    }

    public void setOnlyList(List<PromotionInfoBean> onlyList) {
        this.onlyList = onlyList;
    }
}
