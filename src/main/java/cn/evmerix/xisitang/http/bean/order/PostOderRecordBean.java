/*
 * Carries a payment record with channel, amounts, times, approval remark, template key word and
 * the chargers who share it. It has the same field names as CreateOrderBean.PayRecordBean plus
 * payTime. It holds payInBalance, payInCash and the chargers' chargeProportion as Strings and
 * totalPay as a double, so values moved between the two need converting. Like the other beans, it
 * is a mutable holder with no checks, filled through setters after the implicit no-argument
 * constructor.
 */
package cn.evmerix.xisitang.http.bean.order;

import java.util.List;

public class PostOderRecordBean {

    private int channelId;
    private String finishPayTime;
    private String payAccount;
    /**
     * A String, so any text is accepted, including an empty one; nothing here parses it into a
     * number or relates it to totalPay.
     */
    private String payInBalance;
    private String payInCash;
    private String payTime;
    private String processNodeRecordRemark;
    private String registrationOrderNo;
    private String remark;
    private String templateKeyWord;
    /**
     * A double here, where CreateOrderBean.PayRecordBean and OrderRecordBean hold totalPay as an
     * int.
     */
    private double totalPay;
    private String tradeNo;

    private List<ChargersBean> chargers;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getFinishPayTime() {
        return finishPayTime;
    }

    public void setFinishPayTime(String finishPayTime) {
        this.finishPayTime = finishPayTime;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getPayInBalance() {
        return payInBalance;
    }

    public void setPayInBalance(String payInBalance) {
        this.payInBalance = payInBalance;
    }

    public String getPayInCash() {
        return payInCash;
    }

    public void setPayInCash(String payInCash) {
        this.payInCash = payInCash;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getProcessNodeRecordRemark() {
        return processNodeRecordRemark;
    }

    public void setProcessNodeRecordRemark(String processNodeRecordRemark) {
        this.processNodeRecordRemark = processNodeRecordRemark;
    }

    public String getRegistrationOrderNo() {
        return registrationOrderNo;
    }

    public void setRegistrationOrderNo(String registrationOrderNo) {
        this.registrationOrderNo = registrationOrderNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTemplateKeyWord() {
        return templateKeyWord;
    }

    public void setTemplateKeyWord(String templateKeyWord) {
        this.templateKeyWord = templateKeyWord;
    }

    public double getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(double totalPay) {
        this.totalPay = totalPay;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public List<ChargersBean> getChargers() {
        return chargers;
    }

    public void setChargers(List<ChargersBean> chargers) {
        this.chargers = chargers;
    }

    public static class ChargersBean {
        /**
         * Kept as text, so "50" is stored as that String and not as the number 50; no parsing or
         * range check is done.
         */
        private String chargeProportion;
        private int chargerId;
        private String remark;

        public String getChargeProportion() {
            return chargeProportion;
        }

        public void setChargeProportion(String chargeProportion) {
            this.chargeProportion = chargeProportion;
        }

        public int getChargerId() {
            return chargerId;
        }

        public void setChargerId(int chargerId) {
            this.chargerId = chargerId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
