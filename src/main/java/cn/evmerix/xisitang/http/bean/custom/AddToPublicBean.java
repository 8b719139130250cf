package cn.evmerix.xisitang.http.bean.custom;

/**
 * Body for adding a student to the public pool.
 */
public class AddToPublicBean {

    private int orgId;
    private int studentId;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
