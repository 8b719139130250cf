/*
 * Carries the text, the owning task's id and any attached resources for a feedback post. It is a
 * plain holder with no checks: taskId is 0 and the resource list null until they are set.
 */
package cn.evmerix.xisitang.http.bean.task;

import java.util.List;

/**
 * Body for creating or editing a task feedback.
 */
public class TaskFeedbackPostBean {

    private String content;
    private int taskId;
    private List<FeedbackResourceListBean> feedbackResourceList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public List<FeedbackResourceListBean> getFeedbackResourceList() {
        return feedbackResourceList;
    }

    public void setFeedbackResourceList(List<FeedbackResourceListBean> feedbackResourceList) {
        this.feedbackResourceList = feedbackResourceList;
    }
}
