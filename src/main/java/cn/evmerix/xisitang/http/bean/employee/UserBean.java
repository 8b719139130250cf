/*
 * Holds a user's score, teacher flag, employee record and qualification name as mutable properties
 * with no checks; until setters run, score is 0, teacherStatus false and both references null.
 */
package cn.evmerix.xisitang.http.bean.employee;

public class UserBean {

    private int score;
    private boolean teacherStatus;

    /**
     * EmployeeBean is not imported, so it is in this same package; the getter returns the stored
     * object itself, not a copy.
     */
    private EmployeeBean employee;
    private String qualificationName;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isTeacherStatus() {
        return teacherStatus;
    }

    public void setTeacherStatus(boolean teacherStatus) {
        this.teacherStatus = teacherStatus;
    }

    public EmployeeBean getEmployee() {
        return employee;
    }

    public void setEmployee(EmployeeBean employee) {
        this.employee = employee;
    }

    public String getQualificationName() {
        return qualificationName;
    }

    public void setQualificationName(String qualificationName) {
        this.qualificationName = qualificationName;
    }
}
