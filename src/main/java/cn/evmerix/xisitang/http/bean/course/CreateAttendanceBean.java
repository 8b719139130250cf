/*
 * Holds one student's attendance entry on one lesson: the student and lesson ids, the recording
 * operator, and three float counts for sign-in, leave and absence. It only stores values; nothing
 * checks that the counts add up or stay non-negative.
 */
package cn.evmerix.xisitang.http.bean.course;

/**
 * <pre>
 *     desc   : 创建了课程签到之后的类
 * </pre>
 */
public class CreateAttendanceBean {

    private int studentId;
    private int lessonId;
    /**
     * Float, so half values like 0.5 fit; LessonCheckBean stores the same counts as double.
     */
    private float signCount;
    private float leaveCount;
    private float absenceCount;
    private int attendanceOperatorId;

    public float getAbsenceCount() {
        return absenceCount;
    }

    public void setAbsenceCount(float absenceCount) {
        this.absenceCount = absenceCount;
    }

    public int getAttendanceOperatorId() {
        return attendanceOperatorId;
    }

    public void setAttendanceOperatorId(int attendanceOperatorId) {
        this.attendanceOperatorId = attendanceOperatorId;
    }

    public float getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(float leaveCount) {
        this.leaveCount = leaveCount;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public float getSignCount() {
        return signCount;
    }

    public void setSignCount(float signCount) {
        this.signCount = signCount;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

}
