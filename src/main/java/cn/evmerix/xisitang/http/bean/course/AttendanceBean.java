/*
 * Holds one student's attendance status and counts from the server, plus a selection flag used
 * only by the list. Plain accessors, no logic.
 */
package cn.evmerix.xisitang.http.bean.course;

/**
 * One student's attendance for a lesson.
 */
public class AttendanceBean {

    /**
     * "wait", "success", "fail" or "uncheck".
     */
    private String attendanceStatus;
    /**
     * The three counts are boxed Floats and may be null, so unboxing them without a check can
     * throw.
     */
    private Float siginCount;
    private Float leaveCount;
    private Float absenceCount;
    /**
     * Selection state in the student list (not from the server).
     */
    private boolean isCheck;

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public Float getSiginCount() {
        return siginCount;
    }

    public void setSiginCount(Float siginCount) {
        this.siginCount = siginCount;
    }

    public Float getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(Float leaveCount) {
        this.leaveCount = leaveCount;
    }

    public Float getAbsenceCount() {
        return absenceCount;
    }

    public void setAbsenceCount(Float absenceCount) {
        this.absenceCount = absenceCount;
    }

    /**
     * Getter isCheck and setter setCheck both work on the isCheck field, which is false until set.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }
}
