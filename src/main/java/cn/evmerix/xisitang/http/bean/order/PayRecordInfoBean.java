/*
 * Holds the full detail of one payment: total, the split between balance and cash, channel,
 * collectors with their percentage shares, remark and an approval process tree. The tree runs from
 * ProcessNodeRecordBean to its list of ProcessNodesBean steps, and each step has an
 * ApprovalRecordBean with the approver and time. isApprovalPersonStatus says whether the viewer
 * may approve, and processNodeRecordId names the approval such an action applies to. Times here
 * are strings, while OrderBean uses Date.
 */
package cn.evmerix.xisitang.http.bean.order;

import java.util.List;

/**
 * The detail of one payment record.
 */
public class PayRecordInfoBean {

    private Double totalPay;
    /**
     * auditStatusStr is display text; no status code is kept beside it.
     */
    private String auditStatusStr;
    private ProcessNodeRecordBean processNodeRecord;
    /**
     * payTime and finishPayTime are strings, so they are shown as they were set and are not parsed
     * into dates here.
     */
    private String payTime;
    private String finishPayTime;
    /**
     * payInBalance and payInCash are separate Doubles, and totalPay is not computed from them. For
     * example, setting 30.0 balance and 70.0 cash does not make totalPay 100.0. Any of the three
     * may be null.
     */
    private Double payInBalance;
    private Double payInCash;
    private String channelName;
    /**
     * This list uses this class's own ChargerListBean, which carries a percentage, not OrderBean's
     * name-only one.
     */
    private List<ChargerListBean> chargerList;
    private String remark;
    /**
     * Whether the current user may approve the payment.
     */
    private boolean isApprovalPersonStatus;
    /**
     * The approval that confirms or refuses the payment.
     */
    private int processNodeRecordId;

    public Double getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(Double totalPay) {
        this.totalPay = totalPay;
    }

    public String getAuditStatusStr() {
        return auditStatusStr;
    }

    public void setAuditStatusStr(String auditStatusStr) {
        this.auditStatusStr = auditStatusStr;
    }

    public ProcessNodeRecordBean getProcessNodeRecord() {
        return processNodeRecord;
    }

    public void setProcessNodeRecord(ProcessNodeRecordBean processNodeRecord) {
        this.processNodeRecord = processNodeRecord;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getFinishPayTime() {
        return finishPayTime;
    }

    public void setFinishPayTime(String finishPayTime) {
        this.finishPayTime = finishPayTime;
    }

    public Double getPayInBalance() {
        return payInBalance;
    }

    public void setPayInBalance(Double payInBalance) {
        this.payInBalance = payInBalance;
    }

    public Double getPayInCash() {
        return payInCash;
    }

    public void setPayInCash(Double payInCash) {
        this.payInCash = payInCash;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<ChargerListBean> getChargerList() {
        return chargerList;
    }

    public void setChargerList(List<ChargerListBean> chargerList) {
        this.chargerList = chargerList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The field keeps its is prefix while the accessors are
     * isApprovalPersonStatus/setApprovalPersonStatus; unset reads false, the same as having no
     * right to approve.
     */
    public boolean isApprovalPersonStatus() {
        return isApprovalPersonStatus;
    }

    public void setApprovalPersonStatus(boolean approvalPersonStatus) {
        this.isApprovalPersonStatus = approvalPersonStatus;
    }

    /**
     * processNodeRecordId is a primitive int, so it reads 0 when absent.
     */
    public int getProcessNodeRecordId() {
        return processNodeRecordId;
    }

    public void setProcessNodeRecordId(int processNodeRecordId) {
        this.processNodeRecordId = processNodeRecordId;
    }

    /**
     * The approval process of the payment.
     */
    public static class ProcessNodeRecordBean {

        /**
         * The step list is null until set.
         */
        private List<ProcessNodesBean> processNodes;

        public List<ProcessNodesBean> getProcessNodes() {
            return processNodes;
        }

        public void setProcessNodes(List<ProcessNodesBean> processNodes) {
            this.processNodes = processNodes;
        }
    }

    /**
     * One step of the approval process.
     */
    public static class ProcessNodesBean {

        private String name;
        /**
         * approvalRecord may be null, so check it before reading the approver name or time.
         */
        private ApprovalRecordBean approvalRecord;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ApprovalRecordBean getApprovalRecord() {
            return approvalRecord;
        }

        public void setApprovalRecord(ApprovalRecordBean approvalRecord) {
            this.approvalRecord = approvalRecord;
        }
    }

    /**
     * The approval given at a step.
     */
    public static class ApprovalRecordBean {

        private String approvePersonName;
        /**
         * createTime is a string here, kept as set and not parsed.
         */
        private String createTime;

        public String getApprovePersonName() {
            return approvePersonName;
        }

        public void setApprovePersonName(String approvePersonName) {
            this.approvePersonName = approvePersonName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * An employee who collected the payment, with their share.
     */
    public static class ChargerListBean {

        /**
         * chargeProportion is a percent, so 50.0 means half; a collector's amount would then be
         * totalPay × 50.0 / 100, though nothing here computes it.
         */
        private String chargerName;
        /**
         * Percent.
         */
        private Double chargeProportion;

        public String getChargerName() {
            return chargerName;
        }

        public void setChargerName(String chargerName) {
            this.chargerName = chargerName;
        }

        public Double getChargeProportion() {
            return chargeProportion;
        }

        public void setChargeProportion(Double chargeProportion) {
            this.chargeProportion = chargeProportion;
        }
    }
}
