/*
 * One notification: title, content, creation time, a type string and an optional action path.
 */
package cn.evmerix.xisitang.http.bean.message;

import java.util.Date;

/**
 * A notification message.
 */
public class MessageBean {

    private String title;
    private String content;
    private Date createTime;
    /**
     * type is a free-form string; no fixed set of values is defined here.
     */
    private String type;
    /**
     * Target path of the message; may be null.
     */
    private String action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Check for null before using the action, since a message without a target leaves it unset.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
