/*
 * One task feedback: its id, text content and the attached files as FeedbackResourceListBean
 * entries.
 */
package cn.evmerix.xisitang.http.bean.task;

import java.util.List;

/**
 * A feedback entry of a task.
 */
public class FeedBackBean {

    private int id;
    private String content;
    /**
     * The list is null until set; each entry carries its own url, type and duration.
     */
    private List<FeedbackResourceListBean> feedbackResourceList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FeedbackResourceListBean> getFeedbackResourceList() {
        return feedbackResourceList;
    }

    public void setFeedbackResourceList(List<FeedbackResourceListBean> feedbackResourceList) {
        this.feedbackResourceList = feedbackResourceList;
    }
}
