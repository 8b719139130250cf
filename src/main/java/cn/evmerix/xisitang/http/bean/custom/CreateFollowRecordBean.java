/*
 * Holds the fields of a follow-up record to be sent, as plain getter and setter pairs with no
 * checks or logic. The int ids start at 0 and the text and lists start at null until set, so a
 * caller that skips a setter sends those defaults. Both list fields hold FileBean entries, each
 * with a file's url and name, and audio files are kept apart from photos.
 */
package cn.evmerix.xisitang.http.bean.custom;

import java.util.List;

/**
 * Body for creating or updating a follow-up record.
 */
public class CreateFollowRecordBean {

    /**
     * Record id. It stays 0 unless the caller sets it.
     */
    private int id;
    private int orgId;
    private int followStudentId;
    private int followEmployeeId;
    private int followTitleId;
    private int followMethodId;
    private int classifyId;
    private String content;
    /**
     * The setters store the caller's list reference itself, and the getters return that same
     * object. Changes made to the list afterwards therefore show up in this bean.
     */
    private List<FileBean> audioList;
    private List<FileBean> photoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getFollowStudentId() {
        return followStudentId;
    }

    public void setFollowStudentId(int followStudentId) {
        this.followStudentId = followStudentId;
    }

    public int getFollowEmployeeId() {
        return followEmployeeId;
    }

    public void setFollowEmployeeId(int followEmployeeId) {
        this.followEmployeeId = followEmployeeId;
    }

    public int getFollowTitleId() {
        return followTitleId;
    }

    public void setFollowTitleId(int followTitleId) {
        this.followTitleId = followTitleId;
    }

    public int getFollowMethodId() {
        return followMethodId;
    }

    public void setFollowMethodId(int followMethodId) {
        this.followMethodId = followMethodId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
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
}
