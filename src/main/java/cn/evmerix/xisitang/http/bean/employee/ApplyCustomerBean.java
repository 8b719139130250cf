/*
 * Holds one customer's profile as listed inside a claim application. Ids and counts are ints, and
 * school, grade, classify, origin and member level arrive as display strings. ReceiveApplyBean
 * keeps a list of these. It is a plain mutable bean with no checks.
 */
package cn.evmerix.xisitang.http.bean.employee;

/**
 * A customer named in a claim application.
 */
public class ApplyCustomerBean {

    /**
     * studentId is a primitive int, so it reads 0 when absent and that 0 cannot be told apart from
     * a real id of 0.
     */
    private int studentId;
    private String name;
    /**
     * 1 = male.
     */
    private int sex;
    private int age;
    private String memberLevel;
    private String school;
    private String gradeName;
    private String classifyName;
    private String originName;
    /**
     * followCount is a plain count and reads 0 when unset.
     */
    private int followCount;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only 1 is documented, as male; any other value, including the 0 default when unset, is given
     * no meaning here.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }
}
