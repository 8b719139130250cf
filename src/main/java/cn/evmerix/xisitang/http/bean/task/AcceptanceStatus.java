package cn.evmerix.xisitang.http.bean.task;

/**
 * Acceptance state of a task's feedback; {@link #getStatus()} is the int the server uses in
 * acceptanceStatus (1 = failed, 2 = passed are the values sent when updating).
 */
public enum AcceptanceStatus {
    UNACCEPTED(0),
    ACCEPTANCE_FAILED(1),
    ACCEPTANCE(2);

    private int status;

    AcceptanceStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
