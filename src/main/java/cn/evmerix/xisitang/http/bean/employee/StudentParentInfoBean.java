/*
 * Describes one existing record matched during a duplicate check on a new customer. The outer bean
 * says whether the match is in the current campus, whether it is hidden or public and who holds
 * it. The nested StudentParentBean carries the matched student's detail and the parent's phone.
 */
package cn.evmerix.xisitang.http.bean.employee;

/**
 * An existing student found when checking a new customer for duplicates.
 */
public class StudentParentInfoBean {

    /**
     * True when the match is in the current campus.
     */
    private boolean isOrgStatus;
    /**
     * "HIDDEN_CUSTOMER" or "PUBLIC_CUSTOMER".
     */
    private String status;
    /**
     * Name of the employee who holds the customer.
     */
    private String applyPerson;
    /**
     * studentParent is null until set, so check it before reading student details.
     */
    private StudentParentBean studentParent;

    /**
     * The field keeps its is prefix while the accessor pair is isOrgStatus/setOrgStatus; unset
     * reads false, meaning not in the current campus.
     */
    public boolean isOrgStatus() {
        return isOrgStatus;
    }

    public void setOrgStatus(boolean orgStatus) {
        this.isOrgStatus = orgStatus;
    }

    /**
     * status is a plain string; only the two documented values have a meaning here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Here applyPerson is only a display name string, unlike ReceiveApplyBean where applyPerson is
     * a whole EmployeeBean.
     */
    public String getApplyPerson() {
        return applyPerson;
    }

    public void setApplyPerson(String applyPerson) {
        this.applyPerson = applyPerson;
    }

    public StudentParentBean getStudentParent() {
        return studentParent;
    }

    public void setStudentParent(StudentParentBean studentParent) {
        this.studentParent = studentParent;
    }

    /**
     * The matched student with the parent's phone.
     */
    public static class StudentParentBean {

        /**
         * id is a primitive int and reads 0 when absent.
         */
        private int id;
        private String name;
        /**
         * "男" or "女".
         */
        private String sex;
        /**
         * age is an Integer and may be null, so unboxing it to int without a check throws
         * NullPointerException.
         */
        private Integer age;
        private String avatarUrl;
        private String grade;
        private String school;
        /**
         * parentMobile is kept as a plain string; no format is checked here.
         */
        private String parentMobile;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getParentMobile() {
            return parentMobile;
        }

        public void setParentMobile(String parentMobile) {
            this.parentMobile = parentMobile;
        }
    }
}
