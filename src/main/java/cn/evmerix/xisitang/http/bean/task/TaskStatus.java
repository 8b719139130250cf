package cn.evmerix.xisitang.http.bean.task;

/**
 * Task progress; {@link #getStatus()} is the string the server uses in the task's status field.
 */
public enum TaskStatus {
    COMPLETE("COMPLETE"),
    HAVEINHAND("HAVEINHAND"),
    NOTSTARTED("NOTSTARTED");

    private String status;

    TaskStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
