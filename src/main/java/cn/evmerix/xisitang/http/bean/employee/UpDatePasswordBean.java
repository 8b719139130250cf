/*
 * Holds old and new password strings for a password change; the bean does no hashing, so both must
 * already be lower-case MD5 when set.
 */
package cn.evmerix.xisitang.http.bean.employee;

/**
 * Body for changing the password (both MD5, lower case).
 */
public class UpDatePasswordBean {

    private String oldPassword;
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
