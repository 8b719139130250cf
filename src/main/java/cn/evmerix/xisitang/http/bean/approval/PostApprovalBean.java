/*
 * Plain request body of the attendance record id, the applicant's id and the decision.
 */
package cn.evmerix.xisitang.http.bean.approval;

/**
 * Body for approving (true) or refusing (false) an attendance.
 */
public class PostApprovalBean {

    private int id;
    private int applyPersonId;
    /**
     * A primitive that defaults to false, so a body whose decision is never set carries a refusal.
     */
    private boolean auditStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApplyPersonId() {
        return applyPersonId;
    }

    public void setApplyPersonId(int applyPersonId) {
        this.applyPersonId = applyPersonId;
    }

    public boolean getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(boolean auditStatus) {
        this.auditStatus = auditStatus;
    }
}
