package cn.evmerix.xisitang.http.bean.custom;

/**
 * A student row of the student picker.
 */
public class SelectStudentBean {

    private StudentBean student;

    public StudentBean getStudent() {
        return student;
    }

    public void setStudent(StudentBean student) {
        this.student = student;
    }
}
