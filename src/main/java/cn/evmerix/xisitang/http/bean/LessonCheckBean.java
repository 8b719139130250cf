/*
 * Holds one lesson's attendance record as plain get/set properties: ids linking it to a lesson,
 * operator, approval and organization, student and attendance counts, a status string and several
 * times. Nothing is validated or derived; each getter returns what the setter or deserializer
 * stored. Unset numbers read as 0 and unset strings as null.
 */
package cn.evmerix.xisitang.http.bean;

/**
 * <pre>
 *     desc   : 课程签到实体类 主要包括了课时结算信息
 * </pre>
 */
public class LessonCheckBean {

    /**
     * Times are kept as unparsed Strings, unlike CourseBean's Date fields, so callers must parse
     * them.
     */
    private String createTime;
    private String updateTime;
    private int id;
    private int lessonId;
    /**
     * Student counts are whole numbers, kept in two separate totals.
     */
    private int normalStudentCount;
    private int tryStudentCount;
    /**
     * Attendance counts are double, so fractional values such as 0.5 survive; CreateAttendanceBean
     * carries the same three counts as float.
     */
    private double signCount;
    private double leaveCount;
    private double absenceCount;
    private int courseConsumeUnit;
    /**
     * Free text; no allowed values are checked here.
     */
    private String status;
    private int attendanceOperatorId;
    private String attendanceTime;
    /**
     * approvalId reads 0, and approvalTime and approvalRemark read null, when never set.
     */
    private int approvalId;
    private String approvalTime;
    private String approvalRemark;
    /**
     * An int id, so 0 also stands in for an unset value.
     */
    private int orgId;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getNormalStudentCount() {
        return normalStudentCount;
    }

    public void setNormalStudentCount(int normalStudentCount) {
        this.normalStudentCount = normalStudentCount;
    }

    public int getTryStudentCount() {
        return tryStudentCount;
    }

    public void setTryStudentCount(int tryStudentCount) {
        this.tryStudentCount = tryStudentCount;
    }

    public double getSignCount() {
        return signCount;
    }

    public void setSignCount(double signCount) {
        this.signCount = signCount;
    }

    public double getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(double leaveCount) {
        this.leaveCount = leaveCount;
    }

    public double getAbsenceCount() {
        return absenceCount;
    }

    public void setAbsenceCount(double absenceCount) {
        this.absenceCount = absenceCount;
    }

    public int getCourseConsumeUnit() {
        return courseConsumeUnit;
    }

    public void setCourseConsumeUnit(int courseConsumeUnit) {
        this.courseConsumeUnit = courseConsumeUnit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAttendanceOperatorId() {
        return attendanceOperatorId;
    }

    public void setAttendanceOperatorId(int attendanceOperatorId) {
        this.attendanceOperatorId = attendanceOperatorId;
    }

    public String getAttendanceTime() {
        return attendanceTime;
    }

    public void setAttendanceTime(String attendanceTime) {
        this.attendanceTime = attendanceTime;
    }

    public int getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(int approvalId) {
        this.approvalId = approvalId;
    }

    public String getApprovalTime() {
        return approvalTime;
    }

    public void setApprovalTime(String approvalTime) {
        this.approvalTime = approvalTime;
    }

    public String getApprovalRemark() {
        return approvalRemark;
    }

    public void setApprovalRemark(String approvalRemark) {
        this.approvalRemark = approvalRemark;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }
}
