/*
 * Carries the fields a client fills in to create or edit a task, as getter/setter pairs with no
 * checks or logic. Start and end times are plain strings, so the caller does any formatting,
 * unlike TaskDetailBean, which holds them as Date.
 */
package cn.evmerix.xisitang.http.bean.task;

import java.util.List;

/**
 * Body for creating or editing a task.
 */
public class TaskBean {

    private String startTime;
    private String endTime;
    private String content;
    private String remindType;
    /**
     * A primitive int, so if it is never set it is sent as 0 rather than left out, unlike
     * acceptanceUserId below.
     */
    private int implementUserId;
    /**
     * Left null (not sent) when no acceptor is chosen.
     */
    private Integer acceptanceUserId;
    /**
     * Copier employee ids joined by commas.
     */
    private String sentIds;
    /**
     * Attached resources; each entry's type field takes a ResourceType string. It stays null, not
     * empty, until a list is set.
     */
    private List<ResourceListBean> resourceList;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public int getImplementUserId() {
        return implementUserId;
    }

    public void setImplementUserId(int implementUserId) {
        this.implementUserId = implementUserId;
    }

    public Integer getAcceptanceUserId() {
        return acceptanceUserId;
    }

    public void setAcceptanceUserId(Integer acceptanceUserId) {
        this.acceptanceUserId = acceptanceUserId;
    }

    public String getSentIds() {
        return sentIds;
    }

    public void setSentIds(String sentIds) {
        this.sentIds = sentIds;
    }

    public List<ResourceListBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<ResourceListBean> resourceList) {
        this.resourceList = resourceList;
    }
}
