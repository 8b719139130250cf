/*
 * One entry in a task's dynamic or discussion list: a type string, content, creation time and the
 * EmployeeBean who wrote it.
 */
package cn.evmerix.xisitang.http.bean.task;

import cn.evmerix.xisitang.http.bean.employee.EmployeeBean;
import java.util.Date;

/**
 * One dynamic or discussion entry of a task.
 */
public class DynamicListBean {

    /**
     * One of the {@link DynamicType} strings.
     */
    private String type;
    private String content;
    private Date createTime;
    /**
     * user is null until set, so reading the author's name needs a null check. The Date is
     * returned as stored, not copied.
     */
    private EmployeeBean user;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public EmployeeBean getUser() {
        return user;
    }

    public void setUser(EmployeeBean user) {
        this.user = user;
    }
}
