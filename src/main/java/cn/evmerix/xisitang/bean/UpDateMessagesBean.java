/*
 * Plain request body of receiver type, read status and user id, with one getter and setter per
 * field.
 */
package cn.evmerix.xisitang.bean;

/**
 * Body for marking a user's messages as read.
 */
public class UpDateMessagesBean {

    /**
     * "EMPLOYEE".
     */
    private String receiverUserType;
    /**
     * Boxed, so it stays null unless set, while userId is a primitive that defaults to 0.
     */
    private Boolean status;
    private int userId;

    public String getReceiverUserType() {
        return receiverUserType;
    }

    public void setReceiverUserType(String receiverUserType) {
        this.receiverUserType = receiverUserType;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
