package cn.evmerix.xisitang.http.bean.course;

/**
 * The room a lesson is held in.
 */
public class ClassRoomBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
