package cn.evmerix.xisitang.http.bean.course;

/**
 * A teacher, head teacher or assistant of a lesson.
 */
public class TeacherBean {

    private int id;
    private String realName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
