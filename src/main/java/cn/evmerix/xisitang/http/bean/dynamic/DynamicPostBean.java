/*
 * Carries the task id, text and type string of a dynamic or discussion post; nothing is checked,
 * so an unset taskId is 0 and unset strings are null.
 */
package cn.evmerix.xisitang.http.bean.dynamic;

/**
 * Body for posting a task dynamic or discussion.
 */
public class DynamicPostBean {

    private int taskId;
    private String content;
    private String type;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
