/*
 * Carries a new order as a tree of mutable property holders: top-level order details, one payment
 * record split among chargers, and lists of custom fees, promotions and registered courses, each
 * course with its own fee, grade, section and subject lists. Every class here has only the
 * implicit no-argument constructor, so an instance starts empty and is filled through setters.
 * Nothing checks values, recomputes totals or ties one field to another. Getters return the stored
 * lists and objects themselves, so changes made through a returned list show up in this order. The
 * nested classes are static, so each can be built without an outer instance.
 */
package cn.evmerix.xisitang.http.bean.order;

import cn.evmerix.xisitang.http.bean.course.OtherFeeBean;

import java.util.List;

public class CreateOrderBean {

    /**
     * A free String; no set of allowed values is enforced here.
     */
    private String discountType;
    /**
     * Kept as a String, so no date parsing, format check or comparison happens in this class.
     */
    private String finishPlanTime;
    private String lessonIntention;
    /**
     * Defaults to 0 as a primitive int when never set; orgName is stored separately, and nothing
     * keeps the two in step.
     */
    private int orgId;
    private String orgName;

    /**
     * One payment record per order, null until setPayRecord is called.
     */
    private PayRecordBean payRecord;
    /**
     * Held as a double, whereas PayRecordBean keeps totalPay, payInCash and payInBalance as ints;
     * no code here compares payableAmount with those amounts.
     */
    private double payableAmount;
    /**
     * protocolNo and receiptNo are independent Strings, and neither is copied into the payment
     * record's registrationOrderNo.
     */
    private String protocolNo;
    private String receiptNo;
    private String remark;
    /**
     * Defaults to 0 when unset, as for every int field in these beans.
     */
    private int studentId;
    /**
     * A List of Integer, so entries may be null; the list is stored and returned by reference.
     */
    private List<Integer> annexIds;

    private List<CustomizeFeesBean> customizeFees;

    /**
     * PromotionInfoBean is not imported, so it is in this package; it is the same element type
     * that fills both lists of PromotionForAddOrderBean.
     */
    private List<PromotionInfoBean> promotionList;

    private List<RegistrationCoursesBean> registrationCourses;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getFinishPlanTime() {
        return finishPlanTime;
    }

    public void setFinishPlanTime(String finishPlanTime) {
        this.finishPlanTime = finishPlanTime;
    }

    public String getLessonIntention() {
        return lessonIntention;
    }

    public void setLessonIntention(String lessonIntention) {
        this.lessonIntention = lessonIntention;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public PayRecordBean getPayRecord() {
        return payRecord;
    }

    public void setPayRecord(PayRecordBean payRecord) {
        this.payRecord = payRecord;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getProtocolNo() {
        return protocolNo;
    }

    public void setProtocolNo(String protocolNo) {
        this.protocolNo = protocolNo;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    /**
     * Returns the stored list itself, or null if it was never set; ids added through the returned
     * list change this order.
     */
    public List<Integer> getAnnexIds() {
        return annexIds;
    }

    public void setAnnexIds(List<Integer> annexIds) {
        this.annexIds = annexIds;
    }

    public List<CustomizeFeesBean> getCustomizeFees() {
        return customizeFees;
    }

    public void setCustomizeFees(List<CustomizeFeesBean> customizeFees) {
        this.customizeFees = customizeFees;
    }

    public List<PromotionInfoBean> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionInfoBean> promotionList) {
        this.promotionList = promotionList;
    }

    public List<RegistrationCoursesBean> getRegistrationCourses() {
        return registrationCourses;
    }

    public void setRegistrationCourses(List<RegistrationCoursesBean> registrationCourses) {
        this.registrationCourses = registrationCourses;
    }

    /**
     * Payment part of the order: amounts, channel, times and the chargers who share the payment.
     * Its amounts are ints, so a fractional figure cannot be held. This class does not sum
     * payInBalance and payInCash into totalPay.
     */
    public static class PayRecordBean {
        private int channelId;
        private String finishPayTime;
        private String payAccount;
        /**
         * An int amount. For payInBalance 30 and payInCash 70, totalPay stays 0 unless a caller
         * also sets it to 100.
         */
        private int payInBalance;
        private int payInCash;
        private String processNodeRecordRemark;
        private String registrationOrderNo;
        private String remark;
        private String templateKeyWord;
        private int totalPay;
        private String tradeNo;

        /**
         * Entries are kept exactly as given; nothing checks that proportions add up to any total
         * or that chargerIds are unique, so duplicates remain.
         */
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

        public List<ChargersBean> getChargers() {
            return chargers;
        }

        public void setChargers(List<ChargersBean> chargers) {
            this.chargers = chargers;
        }

        /**
         * A different type from PostOderRecordBean.ChargersBean even though the simple name is the
         * same. Here chargeProportion is an int and there it is a String, so values need
         * converting when moved from one to the other.
         */
        public static class ChargersBean {
            /**
             * A whole-number proportion, default 0. Two chargers at 50 and 50 are stored exactly
             * as given, with no scaling or check.
             */
            private int chargeProportion;
            private int chargerId;
            private String remark;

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

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }

    /**
     * An extra fee defined on the order itself, with a double amount and an int proportion. type
     * is a free String, and no code here derives amount from proportion or the reverse.
     */
    public static class CustomizeFeesBean {
        private double amount;
        private String name;
        private int proportion;
        private String type;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getProportion() {
            return proportion;
        }

        public void setProportion(int proportion) {
            this.proportion = proportion;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One course line of the order. price, purchaseQuantity and total are stored independently and
     * nothing here computes total, so for price 100.0 and quantity 2.5f a total of 250.0 exists
     * only if a caller sets it.
     */
    public static class RegistrationCoursesBean {
        private String branch;
        private int courseId;
        /**
         * An int kept beside the miscellaneousFees list and not derived from it. For entries
         * priced 30 and 20, this field stays 0 unless a caller sets it to 50.
         */
        private int miscellaneousFee;
        private String name;
        /**
         * A double kept beside the otherFees list, and likewise not summed from it here.
         */
        private double otherFee;
        private double price;
        /**
         * A float, so fractional quantities fit, but with only about seven significant digits.
         * Multiplying it by the double price promotes it to double.
         */
        private float purchaseQuantity;
        private double total;

        /**
         * The id and name lists for grades, school sections and subjects are six separate lists.
         * Nothing keeps an id list and its name list the same length or order, so any pairing by
         * index is up to the code that fills them.
         */
        private List<Integer> gradeIdList;
        private List<String> gradeNameList;
        private List<MiscellaneousFeesBean> miscellaneousFees;
        /**
         * OtherFeeBean is imported from the course bean package, unlike the other element types
         * here.
         */
        private List<OtherFeeBean> otherFees;
        private List<Integer> schoolSectionIdList;
        private List<String> schoolSectionNameList;
        private List<Integer> subjectIdList;
        private List<String> subjectNameList;

        public String getBranch() {
            return branch;
        }

        public void setBranch(String branch) {
            this.branch = branch;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getMiscellaneousFee() {
            return miscellaneousFee;
        }

        public void setMiscellaneousFee(int miscellaneousFee) {
            this.miscellaneousFee = miscellaneousFee;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getOtherFee() {
            return otherFee;
        }

        public void setOtherFee(double otherFee) {
            this.otherFee = otherFee;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public float getPurchaseQuantity() {
            return purchaseQuantity;
        }

        public void setPurchaseQuantity(float purchaseQuantity) {
            this.purchaseQuantity = purchaseQuantity;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public List<Integer> getGradeIdList() {
            return gradeIdList;
        }

        public void setGradeIdList(List<Integer> gradeIdList) {
            this.gradeIdList = gradeIdList;
        }

        public List<String> getGradeNameList() {
            return gradeNameList;
        }

        public void setGradeNameList(List<String> gradeNameList) {
            this.gradeNameList = gradeNameList;
        }

        public List<MiscellaneousFeesBean> getMiscellaneousFees() {
            return miscellaneousFees;
        }

        public void setMiscellaneousFees(List<MiscellaneousFeesBean> miscellaneousFees) {
            this.miscellaneousFees = miscellaneousFees;
        }

        public List<OtherFeeBean> getOtherFees() {
            return otherFees;
        }

        public void setOtherFees(List<OtherFeeBean> otherFees) {
            this.otherFees = otherFees;
        }

        public List<Integer> getSchoolSectionIdList() {
            return schoolSectionIdList;
        }

        public void setSchoolSectionIdList(List<Integer> schoolSectionIdList) {
            this.schoolSectionIdList = schoolSectionIdList;
        }

        public List<String> getSchoolSectionNameList() {
            return schoolSectionNameList;
        }

        public void setSchoolSectionNameList(List<String> schoolSectionNameList) {
            this.schoolSectionNameList = schoolSectionNameList;
        }

        public List<Integer> getSubjectIdList() {
            return subjectIdList;
        }

        public void setSubjectIdList(List<Integer> subjectIdList) {
            this.subjectIdList = subjectIdList;
        }

        public List<String> getSubjectNameList() {
            return subjectNameList;
        }

        public void setSubjectNameList(List<String> subjectNameList) {
            this.subjectNameList = subjectNameList;
        }

        /**
         * A named fee whose price is an int, so unlike CustomizeFeesBean.amount it has no
         * fractional part.
         */
        public static class MiscellaneousFeesBean {
            private String name;
            private int price;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }
        }
    }
}
