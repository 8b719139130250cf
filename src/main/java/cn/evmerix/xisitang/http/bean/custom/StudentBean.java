/*
 * Holds a student's own data: identifiers, name, sex, avatar, birthday, school, grade, level, id
 * card, mobile and address, each as a plain field with a getter and setter. The ids are kept as
 * Strings here, while gradeId and markLevelId are ints. The grade is held twice, once as gradeId
 * and once as a nested GradeBean that carries only a name.
 */
package cn.evmerix.xisitang.http.bean.custom;

/**
 * A student's own data (part of a customer, a class list or a score record).
 */
public class StudentBean {

    /**
     * id, userId and orgId are strings, unlike the int ids in CustomerBean. Comparing them with
     * those ids needs a conversion such as Integer.parseInt, which throws NumberFormatException on
     * non-numeric text.
     */
    private String id;
    private String userId;
    private String orgId;
    private String name;
    /**
     * 1 = male, 2 = female.
     */
    private int sex;
    private String avatarUrl;
    /**
     * birthday is a String, not a Date as in CustomerBean. Its format is whatever text the setter
     * was given.
     */
    private String birthday;
    private String school;
    /**
     * grade and gradeId are set independently, so nothing keeps the nested name in step with the
     * id.
     */
    private GradeBean grade;
    private int gradeId;
    /**
     * Primitive ints, so an unset gradeId or markLevelId reads as 0 rather than null.
     */
    private int markLevelId;
    private String idCard;
    private String mobile;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public GradeBean getGrade() {
        return grade;
    }

    public void setGrade(GradeBean grade) {
        this.grade = grade;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getMarkLevelId() {
        return markLevelId;
    }

    public void setMarkLevelId(int markLevelId) {
        this.markLevelId = markLevelId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The student's grade.
     */
    public static class GradeBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
