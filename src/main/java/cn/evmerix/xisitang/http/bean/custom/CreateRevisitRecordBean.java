/*
 * Groups the data for a revisit record: int ids, a content string, a satisfaction int and two
 * FileBean lists, each with a plain getter and setter. Nothing is checked, so ints default to zero
 * and references to null.
 */
package cn.evmerix.xisitang.http.bean.custom;

import java.util.List;

public class CreateRevisitRecordBean {
    private int orgId;
    private int revisitStudentId;
    private String content;
    /**
     * Zero until set; the bean gives that value no meaning of its own.
     */
    private int id;

    /**
     * audioList and photoList share the FileBean type; the setters store the caller's list as
     * given, so a file placed in the wrong list is not caught here.
     */
    private List<FileBean> audioList;
    private List<FileBean> photoList;
    private int revisitCustomerId;
    private int revisitMethodId;
    private int revisitTitleId;
    /**
     * Any int is accepted, including negatives; no range is enforced.
     */
    private int satisfaction;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getRevisitStudentId() {
        return revisitStudentId;
    }

    public void setRevisitStudentId(int revisitStudentId) {
        this.revisitStudentId = revisitStudentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getRevisitCustomerId() {
        return revisitCustomerId;
    }

    public void setRevisitCustomerId(int revisitCustomerId) {
        this.revisitCustomerId = revisitCustomerId;
    }

    public int getRevisitMethodId() {
        return revisitMethodId;
    }

    public void setRevisitMethodId(int revisitMethodId) {
        this.revisitMethodId = revisitMethodId;
    }

    public int getRevisitTitleId() {
        return revisitTitleId;
    }

    public void setRevisitTitleId(int revisitTitleId) {
        this.revisitTitleId = revisitTitleId;
    }

    public int getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }
}
