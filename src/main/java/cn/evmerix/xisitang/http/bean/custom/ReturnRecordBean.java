/*
 * Holds one revisit record as read back: content text, audio and photo files, the employee who
 * made the revisit, an update time, and the display names of title, method and satisfaction.
 * Unlike FllowRecordBean it carries only names, with no ids, org or classify fields. Every member
 * is a plain field with a getter and setter pair.
 */
package cn.evmerix.xisitang.http.bean.custom;

import cn.evmerix.xisitang.http.bean.employee.EmployeeBean;
import java.util.Date;
import java.util.List;

/**
 * A revisit record as returned by the server.
 */
public class ReturnRecordBean {

    private String content;
    /**
     * Both file lists hold FileBean entries. They are null until set, and the getters return the
     * stored objects themselves.
     */
    private List<FileBean> audioList;
    private List<FileBean> photoList;
    private EmployeeBean revisitEmployee;
    /**
     * A mutable java.util.Date, handed out by the getter as the stored instance.
     */
    private Date updateTime;
    /**
     * Only names are kept for title, method and satisfaction, so a caller cannot recover their ids
     * from this bean.
     */
    private String revisitTitleName;
    private String revisitMethodName;
    private String satisfactionName;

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

    public EmployeeBean getRevisitEmployee() {
        return revisitEmployee;
    }

    public void setRevisitEmployee(EmployeeBean revisitEmployee) {
        this.revisitEmployee = revisitEmployee;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getRevisitTitleName() {
        return revisitTitleName;
    }

    public void setRevisitTitleName(String revisitTitleName) {
        this.revisitTitleName = revisitTitleName;
    }

    public String getRevisitMethodName() {
        return revisitMethodName;
    }

    public void setRevisitMethodName(String revisitMethodName) {
        this.revisitMethodName = revisitMethodName;
    }

    public String getSatisfactionName() {
        return satisfactionName;
    }

    public void setSatisfactionName(String satisfactionName) {
        this.satisfactionName = satisfactionName;
    }
}
