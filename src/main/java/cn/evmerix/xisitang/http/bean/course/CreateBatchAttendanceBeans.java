package cn.evmerix.xisitang.http.bean.course;

import java.util.List;

/**
 * Body for signing in several students of a lesson at once.
 */
public class CreateBatchAttendanceBeans {

    private int lessonId;
    private List<Integer> students;

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public List<Integer> getStudents() {
        return students;
    }

    public void setStudents(List<Integer> students) {
        this.students = students;
    }
}
