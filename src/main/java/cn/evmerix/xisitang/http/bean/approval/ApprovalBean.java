/*
 * Carries one approval flag, exposed through isEnableApproval and setEnableApproval, defaulting to
 * false.
 */
package cn.evmerix.xisitang.http.bean.approval;

public class ApprovalBean {

    private boolean isEnableApproval;

    public boolean isEnableApproval() {
        return isEnableApproval;
    }

    public void setEnableApproval(boolean enableApproval) {
        isEnableApproval = enableApproval;
    }

}
