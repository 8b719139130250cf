/*
 * Models an enrolment order for display: order number, student id, origin, status text, three
 * money totals, the courses enrolled and the payments made. The nested types form a tree. Each
 * RegistrationCourseListBean is one course line. Each PayRecordsBean holds its list of
 * ChargerListBean collectors. The money values are Double wrappers, so any of them may be null.
 */
package cn.evmerix.xisitang.http.bean.order;

import java.util.Date;
import java.util.List;

/**
 * An enrolment order.
 */
public class OrderBean {

    /**
     * The order number is kept as a string, so it is compared as text, not as a number.
     */
    private String no;
    private int studentId;
    /**
     * "后台录入" when the order was entered in the back office.
     */
    private String origin;
    /**
     * orderStatusContent is already display text; no status code is kept beside it.
     */
    private String orderStatusContent;
    /**
     * payableAmount, paidFee and unpaidFee are stored independently, and nothing here checks that
     * paid plus unpaid equals payable. For example, 100.0 payable with 60.0 paid shows 40.0 unpaid
     * only if it was set that way. Unboxing a null one to double throws NullPointerException.
     */
    private Double payableAmount;
    private Double paidFee;
    private Double unpaidFee;
    /**
     * Both lists are null until set, so iterate only after a null check.
     */
    private List<RegistrationCourseListBean> registrationCourseList;
    private List<PayRecordsBean> payRecords;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrderStatusContent() {
        return orderStatusContent;
    }

    public void setOrderStatusContent(String orderStatusContent) {
        this.orderStatusContent = orderStatusContent;
    }

    public Double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(Double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public Double getPaidFee() {
        return paidFee;
    }

    public void setPaidFee(Double paidFee) {
        this.paidFee = paidFee;
    }

    public Double getUnpaidFee() {
        return unpaidFee;
    }

    public void setUnpaidFee(Double unpaidFee) {
        this.unpaidFee = unpaidFee;
    }

    public List<RegistrationCourseListBean> getRegistrationCourseList() {
        return registrationCourseList;
    }

    public void setRegistrationCourseList(List<RegistrationCourseListBean> registrationCourseList) {
        this.registrationCourseList = registrationCourseList;
    }

    public List<PayRecordsBean> getPayRecords() {
        return payRecords;
    }

    public void setPayRecords(List<PayRecordsBean> payRecords) {
        this.payRecords = payRecords;
    }

    /**
     * A course enrolled in by the order.
     */
    public static class RegistrationCourseListBean {

        private String coverUrl;
        private String name;
        /**
         * Class hours bought.
         */
        private Double purchaseQuantity;
        /**
         * total and purchaseQuantity are Doubles and may be null; neither is computed from the
         * other here.
         */
        private Double total;

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getPurchaseQuantity() {
            return purchaseQuantity;
        }

        public void setPurchaseQuantity(Double purchaseQuantity) {
            this.purchaseQuantity = purchaseQuantity;
        }

        public Double getTotal() {
            return total;
        }

        public void setTotal(Double total) {
            this.total = total;
        }
    }

    /**
     * A payment made on the order.
     */
    public static class PayRecordsBean {

        /**
         * finishPayTime is a Date returned as stored, and chargerList can hold several collectors
         * for one payment.
         */
        private Date finishPayTime;
        private List<ChargerListBean> chargerList;

        public Date getFinishPayTime() {
            return finishPayTime;
        }

        public void setFinishPayTime(Date finishPayTime) {
            this.finishPayTime = finishPayTime;
        }

        public List<ChargerListBean> getChargerList() {
            return chargerList;
        }

        public void setChargerList(List<ChargerListBean> chargerList) {
            this.chargerList = chargerList;
        }
    }

    /**
     * An employee who collected a payment.
     */
    public static class ChargerListBean {

        /**
         * This ChargerListBean holds only a name. PayRecordInfoBean has its own ChargerListBean
         * that also carries a share; the two are different classes.
         */
        private String chargerName;

        public String getChargerName() {
            return chargerName;
        }

        public void setChargerName(String chargerName) {
            this.chargerName = chargerName;
        }
    }
}
