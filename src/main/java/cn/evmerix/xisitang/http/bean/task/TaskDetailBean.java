/*
 * Holds one task as read back for display: its creator, its implementer and its acceptor, each as
 * both an id and an EmployeeBean, plus lists of characters, resources, feedback entries and
 * dynamics. It is a getter/setter holder with no logic, so fields that are never filled keep Java
 * defaults: ids read as 0, and dates, employees and lists as null. Nothing here ties an id to its
 * matching EmployeeBean, so each may be set without the other.
 */
package cn.evmerix.xisitang.http.bean.task;

import cn.evmerix.xisitang.http.bean.employee.EmployeeBean;
import java.util.Date;
import java.util.List;

/**
 * A task with its people, resources, feedback and dynamics.
 */
public class TaskDetailBean {

    private int id;
    /**
     * Id of the creator; user below is filled separately and may be null even when this is
     * non-zero.
     */
    private int userId;
    private EmployeeBean user;
    /**
     * A Date here, while TaskBean carries times as strings.
     */
    private Date createTime;
    private String content;
    private Date startTime;
    private Date endTime;
    /**
     * One of the {@link TaskStatus} strings.
     */
    private String status;
    /**
     * One of the {@link AcceptanceStatus} values; null when not set.
     */
    private Integer acceptanceStatus;
    private String remindType;
    /**
     * Defaults to 0 when absent; implementUser is not derived from it.
     */
    private int implementUserId;
    private EmployeeBean implementUser;
    /**
     * A primitive int, unlike TaskBean's nullable Integer, so a task with no acceptor reads as 0
     * here, never null.
     */
    private int acceptanceUserId;
    /**
     * May be null even when acceptanceUserId is non-zero.
     */
    private EmployeeBean acceptanceUser;
    /**
     * This list and the three below stay null, not empty, when never filled, so code that loops
     * over them needs a null check first.
     */
    private List<CharacterListBean> characterList;
    private List<ResourceListBean> resourceList;
    /**
     * Feedback entries here are read-side objects; new feedback goes out as TaskFeedbackPostBean
     * instead.
     */
    private List<FeedBackBean> feedbackList;
    private List<DynamicListBean> dynamicList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public EmployeeBean getUser() {
        return user;
    }

    public void setUser(EmployeeBean user) {
        this.user = user;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(Integer acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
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

    public EmployeeBean getImplementUser() {
        return implementUser;
    }

    public void setImplementUser(EmployeeBean implementUser) {
        this.implementUser = implementUser;
    }

    public int getAcceptanceUserId() {
        return acceptanceUserId;
    }

    public void setAcceptanceUserId(int acceptanceUserId) {
        this.acceptanceUserId = acceptanceUserId;
    }

    public EmployeeBean getAcceptanceUser() {
        return acceptanceUser;
    }

    public void setAcceptanceUser(EmployeeBean acceptanceUser) {
        this.acceptanceUser = acceptanceUser;
    }

    public List<CharacterListBean> getCharacterList() {
        return characterList;
    }

    public void setCharacterList(List<CharacterListBean> characterList) {
        this.characterList = characterList;
    }

    public List<ResourceListBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<ResourceListBean> resourceList) {
        this.resourceList = resourceList;
    }

    public List<FeedBackBean> getFeedbackList() {
        return feedbackList;
    }

    public void setFeedbackList(List<FeedBackBean> feedbackList) {
        this.feedbackList = feedbackList;
    }

    public List<DynamicListBean> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<DynamicListBean> dynamicList) {
        this.dynamicList = dynamicList;
    }
}
