package cn.evmerix.xisitang.http.bean.employee;

/**
 * Body for approving (true) or refusing (false) a claim application.
 */
public class EditReceiveApplyBean {

    private int id;
    private boolean auditFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getAuditFlag() {
        return auditFlag;
    }

    public void setAuditFlag(boolean auditFlag) {
        this.auditFlag = auditFlag;
    }
}
