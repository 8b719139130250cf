/*
 * Plain holder of a course id and its name, with one getter and setter each.
 */
package cn.evmerix.xisitang.http.bean.custom;

/**
 * A course a new customer is interested in.
 */
public class CoursesBean {

    private int courseId;
    private String name;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
