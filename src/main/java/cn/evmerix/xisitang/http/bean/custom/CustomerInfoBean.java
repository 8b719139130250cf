/*
 * Pairs a StudentBean with a score held as a String, so the value is kept exactly as given and any
 * numeric use needs parsing. Both fields start null.
 */
package cn.evmerix.xisitang.http.bean.custom;

/**
 * A student with the score entered for it.
 */
public class CustomerInfoBean {

    private StudentBean student;
    private String fraction;

    public StudentBean getStudent() {
        return student;
    }

    public void setStudent(StudentBean student) {
        this.student = student;
    }

    public String getFraction() {
        return fraction;
    }

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }
}
