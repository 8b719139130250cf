/*
 * Holds one follow-up record as read back: ids with their matching display names, the content
 * text, audio and photo files, the employee who did the follow-up and a last-update time. All
 * members are plain fields with getter and setter pairs, and nothing is computed. Compared with
 * CreateFollowRecordBean it adds the name strings and updateTime. It holds a whole EmployeeBean
 * instead of an employee id, and it has no id field of its own.
 */
package cn.evmerix.xisitang.http.bean.custom;

import cn.evmerix.xisitang.http.bean.employee.EmployeeBean;
import java.util.Date;
import java.util.List;

/**
 * A follow-up record as returned by the server.
 */
public class FllowRecordBean {

    private int followStudentId;
    private int orgId;
    /**
     * followTitleId and followTitleName are set separately, so nothing keeps the id and the name
     * in step. The same holds for the method pair and the classify pair below.
     */
    private int followTitleId;
    private String followTitleName;
    private int followMethodId;
    private String followMethodName;
    private int classifyId;
    private String classifyName;
    private String content;
    /**
     * audioList and photoList both hold FileBean entries. They are null until set, and the getters
     * return the stored lists themselves.
     */
    private List<FileBean> audioList;
    private List<FileBean> photoList;
    /**
     * Holds the whole employee object rather than just an id. It is null until set.
     */
    private EmployeeBean followEmployee;
    /**
     * A mutable java.util.Date, and the getter hands out the stored instance, so changing the
     * returned object changes this record.
     */
    private Date updateTime;

    public int getFollowStudentId() {
        return followStudentId;
    }

    public void setFollowStudentId(int followStudentId) {
        this.followStudentId = followStudentId;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getFollowTitleId() {
        return followTitleId;
    }

    public void setFollowTitleId(int followTitleId) {
        this.followTitleId = followTitleId;
    }

    public String getFollowTitleName() {
        return followTitleName;
    }

    public void setFollowTitleName(String followTitleName) {
        this.followTitleName = followTitleName;
    }

    public int getFollowMethodId() {
        return followMethodId;
    }

    public void setFollowMethodId(int followMethodId) {
        this.followMethodId = followMethodId;
    }

    public String getFollowMethodName() {
        return followMethodName;
    }

    public void setFollowMethodName(String followMethodName) {
        this.followMethodName = followMethodName;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FileBean> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<FileBean> audioList) {
        this.audioList = audioList;
    }

    public List<FileBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<FileBean> photoList) {
        this.photoList = photoList;
    }

    public EmployeeBean getFollowEmployee() {
        return followEmployee;
    }

    public void setFollowEmployee(EmployeeBean followEmployee) {
        this.followEmployee = followEmployee;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
