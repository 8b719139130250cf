/*
 * Carries one customer record: ids, names, contact data, campus, classification, origin, grade and
 * level, plus nested lists of parents, asked-about courses and album photos. Every member is a
 * plain field with a getter and setter pair. Nothing is derived or checked, so the bean holds
 * whatever it is given. Numeric ids come paired with a name string, such as classifyId with
 * classifyName or gradeId with gradeName. The two halves of each pair are set separately, so
 * nothing keeps them in step.
 */
package cn.evmerix.xisitang.http.bean.custom;

import java.util.Date;
import java.util.List;

/**
 * A customer (student) as returned by the customer detail, create/update and search calls.
 */
public class CustomerBean {

    /**
     * customerId and studentId are separate ints. Both default to 0 when not set, so an unset id
     * reads as 0.
     */
    private int customerId;
    private int studentId;
    /**
     * name and studentName are two independent strings. Setting one leaves the other unchanged.
     */
    private String name;
    /**
     * "HIDDEN_CUSTOMER" or "PUBLIC_CUSTOMER".
     */
    private String status;
    private String avatarUrl;
    private String studentName;
    /**
     * 1 = male, 2 = female.
     */
    private int sex;
    private int orgId;
    private String orgName;
    /**
     * List of ParentsBean contacts. It is null until set, and the getter returns the stored list
     * itself rather than a copy.
     */
    private List<ParentsBean> parentList;
    private int classifyId;
    private String classifyName;
    private int originId;
    private String originName;
    private String school;
    private int gradeId;
    private String gradeName;
    private int markLevelId;
    private String markLevelName;
    /**
     * birthday is a java.util.Date here, while StudentBean keeps its birthday as a String. Moving
     * a value between the two needs a conversion.
     */
    private Date birthday;
    private String idCard;
    private String studentMobile;
    private String address;
    /**
     * Courses asked about, each an id and name pair from the nested type below. The list is null
     * when unset.
     */
    private List<ConsultCourseListBean> consultCourseList;
    /**
     * customizeCourse is a free-text string kept apart from consultCourseList, and nothing links
     * the two.
     */
    private String customizeCourse;
    /**
     * Album photos as PhotoAlbumsBean entries, each holding only a photo url. The list is null
     * until set.
     */
    private List<PhotoAlbumsBean> photoAlbumList;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public List<ParentsBean> getParentList() {
        return parentList;
    }

    public void setParentList(List<ParentsBean> parentList) {
        this.parentList = parentList;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public int getOriginId() {
        return originId;
    }

    public void setOriginId(int originId) {
        this.originId = originId;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getMarkLevelId() {
        return markLevelId;
    }

    public void setMarkLevelId(int markLevelId) {
        this.markLevelId = markLevelId;
    }

    public String getMarkLevelName() {
        return markLevelName;
    }

    public void setMarkLevelName(String markLevelName) {
        this.markLevelName = markLevelName;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getStudentMobile() {
        return studentMobile;
    }

    public void setStudentMobile(String studentMobile) {
        this.studentMobile = studentMobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<ConsultCourseListBean> getConsultCourseList() {
        return consultCourseList;
    }

    public void setConsultCourseList(List<ConsultCourseListBean> consultCourseList) {
        this.consultCourseList = consultCourseList;
    }

    public String getCustomizeCourse() {
        return customizeCourse;
    }

    public void setCustomizeCourse(String customizeCourse) {
        this.customizeCourse = customizeCourse;
    }

    public List<PhotoAlbumsBean> getPhotoAlbumList() {
        return photoAlbumList;
    }

    public void setPhotoAlbumList(List<PhotoAlbumsBean> photoAlbumList) {
        this.photoAlbumList = photoAlbumList;
    }

    /**
     * A course the customer asked about.
     */
    public static class ConsultCourseListBean {

        /**
         * id defaults to 0 and name to null until they are set.
         */
        private int id;
        private String name;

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
    }
}
