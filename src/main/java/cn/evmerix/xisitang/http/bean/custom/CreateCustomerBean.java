/*
 * Groups the data for creating a customer: int ids, strings, a StudentBean, three lists and a
 * nested ReputationRecordBean, all exposed through plain getters and setters. Only
 * reputationRecord is given a value at construction, so callers can fill its fields straight away,
 * while every other reference starts null and each int starts at zero.
 */
package cn.evmerix.xisitang.http.bean.custom;

import java.util.List;

public class CreateCustomerBean {

    private int classifyId;
    private String customizeCourse;
    private int orgId;
    private int originId;
    /**
     * This remark and the one in ReputationRecordBean are separate fields; setting one does not
     * change the other.
     */
    private String remark;
    /**
     * Created eagerly so getReputationRecord returns a usable object unless setReputationRecord is
     * later called with null.
     */
    private ReputationRecordBean reputationRecord = new ReputationRecordBean();
    private String status;
    /**
     * Null until set; StudentBean is the same type UserInfoBean wraps.
     */
    private StudentBean student;

    /**
     * The three lists start null and the setters keep the caller's list object, so later changes
     * to it show through the getters.
     */
    private List<CoursesBean> courses;
    private List<ParentsBean> parents;
    private List<PhotoAlbumsBean> photoAlbums;

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getCustomizeCourse() {
        return customizeCourse;
    }

    public void setCustomizeCourse(String customizeCourse) {
        this.customizeCourse = customizeCourse;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getOriginId() {
        return originId;
    }

    public void setOriginId(int originId) {
        this.originId = originId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ReputationRecordBean getReputationRecord() {
        return reputationRecord;
    }

    public void setReputationRecord(ReputationRecordBean reputationRecord) {
        this.reputationRecord = reputationRecord;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public StudentBean getStudent() {
        return student;
    }

    public void setStudent(StudentBean student) {
        this.student = student;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    public List<ParentsBean> getParents() {
        return parents;
    }

    public void setParents(List<ParentsBean> parents) {
        this.parents = parents;
    }

    public List<PhotoAlbumsBean> getPhotoAlbums() {
        return photoAlbums;
    }

    public void setPhotoAlbums(List<PhotoAlbumsBean> photoAlbums) {
        this.photoAlbums = photoAlbums;
    }

    /**
     * Static nested, so it can be built without a CreateCustomerBean; the outer class holds one in
     * reputationRecord.
     */
    public static class ReputationRecordBean {
        /**
         * Unlike the outer class's int ids, these ids are Strings, so an unset id reads as null
         * rather than zero.
         */
        private String refereeEmployeeId;
        private String refereeOrgId;
        private String refereeStudentId;
        private String remark;
        private String reputationTypeId;
        /**
         * Null until set; stored by reference like the outer lists.
         */
        private List<TeacherBean> teachers;

        public String getRefereeEmployeeId() {
            return refereeEmployeeId;
        }

        public void setRefereeEmployeeId(String refereeEmployeeId) {
            this.refereeEmployeeId = refereeEmployeeId;
        }

        public String getRefereeOrgId() {
            return refereeOrgId;
        }

        public void setRefereeOrgId(String refereeOrgId) {
            this.refereeOrgId = refereeOrgId;
        }

        public String getRefereeStudentId() {
            return refereeStudentId;
        }

        public void setRefereeStudentId(String refereeStudentId) {
            this.refereeStudentId = refereeStudentId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getReputationTypeId() {
            return reputationTypeId;
        }

        public void setReputationTypeId(String reputationTypeId) {
            this.reputationTypeId = reputationTypeId;
        }

        public List<TeacherBean> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<TeacherBean> teachers) {
            this.teachers = teachers;
        }
    }
}
