/*
 * One score record: project name, update time, a direction string and a points value.
 */
package cn.evmerix.xisitang.http.bean.employee;

import java.util.Date;

/**
 * One score record of the employee.
 */
public class GradeBean {

    private String projectName;
    private Date updateTime;
    /**
     * "ADD_POINTS" or "SUBTRACT_POINTS".
     */
    private String type;
    /**
     * Whether the points were added or subtracted is carried by type; nothing here ties the sign
     * of score to it.
     */
    private int score;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
