/*
 * Carries a boolean flag and an orgId, which start as false and 0. The flag's getter is named
 * getFlag rather than isFlag.
 */
package cn.evmerix.xisitang.http.bean.custom;

/**
 * Body for applying to take customers over.
 */
public class ReceiveApplyCustomerBean {

    private boolean flag;
    private int orgId;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }
}
