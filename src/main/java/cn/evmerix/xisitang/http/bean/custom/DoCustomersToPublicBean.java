/*
 * Carries a list of student ids as boxed Integers together with one orgId, through plain getters
 * and setters.
 */
package cn.evmerix.xisitang.http.bean.custom;

import java.util.List;

/**
 * Body for moving customers into the public pool.
 */
public class DoCustomersToPublicBean {

    /**
     * The list is null until set. The getter returns the stored list itself, so later changes to
     * it are seen here.
     */
    private List<Integer> studentIds;
    private int orgId;

    public List<Integer> getStudentIds() {
        return studentIds;
    }

    public void setStudentIds(List<Integer> studentIds) {
        this.studentIds = studentIds;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }
}
