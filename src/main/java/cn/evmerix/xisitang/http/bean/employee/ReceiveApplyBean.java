/*
 * Models one claim application: the applicant as an EmployeeBean, when it last changed, the
 * customers it names as ApplyCustomerBean entries, its audit status and whether the viewer may
 * audit it. Fields are filled through setters with no checks.
 */
package cn.evmerix.xisitang.http.bean.employee;

import java.util.Date;
import java.util.List;

/**
 * A customer-claim application (领单申请).
 */
public class ReceiveApplyBean {

    private int id;
    private int orgId;
    private EmployeeBean applyPerson;
    private Date updateTime;
    /**
     * The customer list is null until set, so check it before iterating.
     */
    private List<ApplyCustomerBean> applyCustomers;
    /**
     * "PASS", "REFUSE" or "PENDING".
     */
    private String auditStatus;
    /**
     * Whether the current user may approve or refuse it.
     */
    private boolean isCanAuditStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public EmployeeBean getApplyPerson() {
        return applyPerson;
    }

    public void setApplyPerson(EmployeeBean applyPerson) {
        this.applyPerson = applyPerson;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public List<ApplyCustomerBean> getApplyCustomers() {
        return applyCustomers;
    }

    public void setApplyCustomers(List<ApplyCustomerBean> applyCustomers) {
        this.applyCustomers = applyCustomers;
    }

    /**
     * auditStatus is compared as a string; values other than the three documented ones get no
     * meaning here.
     */
    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * The field keeps its is prefix while the accessors are isCanAuditStatus/setCanAuditStatus; an
     * unset flag reads false, which means the user may not audit.
     */
    public boolean isCanAuditStatus() {
        return isCanAuditStatus;
    }

    public void setCanAuditStatus(boolean canAuditStatus) {
        this.isCanAuditStatus = canAuditStatus;
    }
}
