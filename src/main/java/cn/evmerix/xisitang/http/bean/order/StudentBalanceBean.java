/*
 * Holds a student's balance figures together with org and student names and a user id, as mutable
 * properties with no checks.
 */
package cn.evmerix.xisitang.http.bean.order;

public class StudentBalanceBean {

    /**
     * blance is a double but blanceGive an int, so only the first can hold a fractional amount;
     * both default to 0.
     */
    private double blance;
    private int blanceGive;
    private String orgName;
    private String studentName;
    private int userId;

    public double getBlance() {
        return blance;
    }

    public void setBlance(double blance) {
        this.blance = blance;
    }

    public int getBlanceGive() {
        return blanceGive;
    }

    public void setBlanceGive(int blanceGive) {
        this.blanceGive = blanceGive;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
