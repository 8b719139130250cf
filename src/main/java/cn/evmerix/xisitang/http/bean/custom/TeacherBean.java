package cn.evmerix.xisitang.http.bean.custom;

/**
 * A teacher who can be named as a referrer of a new customer.
 */
public class TeacherBean {

    private String name;
    private String avatar;
    /**
     * Selection state in the teacher picker.
     */
    private boolean isCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }
}
