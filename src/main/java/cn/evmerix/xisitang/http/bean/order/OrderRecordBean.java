/*
 * Holds one payment record of an order: amounts, channel, times, audit and approval state, and the
 * chargers who share it. The approval state nests as a process record holding a list of nodes,
 * each with its own approval record. Reading who approved a step therefore means walking
 * processNodeRecord, then processNodes, then approvalRecord, and any of these may be null. All
 * classes are mutable holders with implicit no-argument constructors and no checks, and their
 * getters return stored references. Times are kept as Strings, so no date parsing or ordering
 * happens here.
 */
package cn.evmerix.xisitang.http.bean.order;

import java.util.List;

public class OrderRecordBean {

    private int applyPersonId;
    /**
     * A boolean, so it reads false until set and its getter uses the is prefix.
     */
    private boolean approvalPersonStatus;
    /**
     * A String kept apart from processNodeRecord.status; nothing here keeps the two consistent.
     */
    private String auditStatus;
    private int channelId;
    private String channelName;
    private String finishPayTime;
    private String no;
    private String payAccount;
    /**
     * payInBalance, payInCash and totalPay are ints here, while PostOderRecordBean keeps the first
     * two as Strings and totalPay as a double.
     */
    private int payInBalance;
    private int payInCash;
    private boolean payStatus;
    private String payTime;

    /**
     * Both the nested record and a separate processNodeRecordId are kept. Nothing forces
     * processNodeRecordId to equal processNodeRecord.getId(), and either may be set without the
     * other.
     */
    private ProcessNodeRecordBean processNodeRecord;
    private int processNodeRecordId;
    private String registrationOrderNo;
    private String remark;
    private int totalPay;
    private String tradeNo;
    private String updateTime;

    /**
     * Unlike the chargers of the order beans, each entry here also carries a chargerName.
     */
    private List<ChargerListBean> chargerList;

    public int getApplyPersonId() {
        return applyPersonId;
    }

    public void setApplyPersonId(int applyPersonId) {
        this.applyPersonId = applyPersonId;
    }

    public boolean isApprovalPersonStatus() {
        return approvalPersonStatus;
    }

    public void setApprovalPersonStatus(boolean approvalPersonStatus) {
        this.approvalPersonStatus = approvalPersonStatus;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getFinishPayTime() {
        return finishPayTime;
    }

    public void setFinishPayTime(String finishPayTime) {
        this.finishPayTime = finishPayTime;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public int getPayInBalance() {
        return payInBalance;
    }

    public void setPayInBalance(int payInBalance) {
        this.payInBalance = payInBalance;
    }

    public int getPayInCash() {
        return payInCash;
    }

    public void setPayInCash(int payInCash) {
        this.payInCash = payInCash;
    }

    public boolean isPayStatus() {
        return payStatus;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public ProcessNodeRecordBean getProcessNodeRecord() {
        return processNodeRecord;
    }

    public void setProcessNodeRecord(ProcessNodeRecordBean processNodeRecord) {
        this.processNodeRecord = processNodeRecord;
    }

    public int getProcessNodeRecordId() {
        return processNodeRecordId;
    }

    public void setProcessNodeRecordId(int processNodeRecordId) {
        this.processNodeRecordId = processNodeRecordId;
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

    public int getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(int totalPay) {
        this.totalPay = totalPay;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<ChargerListBean> getChargerList() {
        return chargerList;
    }

    public void setChargerList(List<ChargerListBean> chargerList) {
        this.chargerList = chargerList;
    }

    public static class ProcessNodeRecordBean {
        private int id;
        private String status;

        private List<ProcessNodesBean> processNodes;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the stored list in whatever order it was set. To walk the steps by orderIndex a
         * caller must sort: nodes with orderIndex 2, 0, 1 stay in that order here.
         */
        public List<ProcessNodesBean> getProcessNodes() {
            return processNodes;
        }

        public void setProcessNodes(List<ProcessNodesBean> processNodes) {
            this.processNodes = processNodes;
        }

        public static class ProcessNodesBean {

            private ApprovalRecordBean approvalRecord;
            private String name;
            private int orderIndex;

            public ApprovalRecordBean getApprovalRecord() {
                return approvalRecord;
            }

            public void setApprovalRecord(ApprovalRecordBean approvalRecord) {
                this.approvalRecord = approvalRecord;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getOrderIndex() {
                return orderIndex;
            }

            public void setOrderIndex(int orderIndex) {
                this.orderIndex = orderIndex;
            }

            /**
             * approvalStatus defaults to false, so an unset record reads the same as one
             * explicitly set to false.
             */
            public static class ApprovalRecordBean {
                private boolean approvalStatus;
                private String approvePersonName;
                private String approvePosition;
                private String createTime;

                public boolean isApprovalStatus() {
                    return approvalStatus;
                }

                public void setApprovalStatus(boolean approvalStatus) {
                    this.approvalStatus = approvalStatus;
                }

                public String getApprovePersonName() {
                    return approvePersonName;
                }

                public void setApprovePersonName(String approvePersonName) {
                    this.approvePersonName = approvePersonName;
                }

                public String getApprovePosition() {
                    return approvePosition;
                }

                public void setApprovePosition(String approvePosition) {
                    this.approvePosition = approvePosition;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }
            }
        }
    }

    public static class ChargerListBean {
        /**
         * A whole-number proportion, stored as given with no check against other chargers' shares.
         */
        private int chargeProportion;
        private int chargerId;
        private String chargerName;

        public int getChargeProportion() {
            return chargeProportion;
        }

        public void setChargeProportion(int chargeProportion) {
            this.chargeProportion = chargeProportion;
        }

        public int getChargerId() {
            return chargerId;
        }

        public void setChargerId(int chargerId) {
            this.chargerId = chargerId;
        }

        public String getChargerName() {
            return chargerName;
        }

        public void setChargerName(String chargerName) {
            this.chargerName = chargerName;
        }
    }
}
