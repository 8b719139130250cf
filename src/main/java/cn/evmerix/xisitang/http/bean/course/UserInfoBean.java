/*
 * Wraps one StudentBean reference, passed through by the getter and setter without copying or null
 * checks.
 */
package cn.evmerix.xisitang.http.bean.course;

import cn.evmerix.xisitang.http.bean.custom.StudentBean;

public class UserInfoBean {

    private StudentBean student;

    public StudentBean getStudent() {
        return student;
    }

    public void setStudent(StudentBean student) {
        this.student = student;
    }

}
