/*
 * Groups what a lesson sign-in needs into one object: the lesson, its class, course, organization,
 * classroom, teaching staff, students and the lesson's check record. Each part is a separate bean
 * behind its own getter and setter, with no logic joining them, so any part stays null until set.
 */
package cn.evmerix.xisitang.http.bean.course;

import cn.evmerix.xisitang.http.bean.LessonCheckBean;

import java.util.List;

/**
 * <pre>
 *     desc   : 该类为自行封装，服务于课时签到
 * </pre>
 */
public class LessonDetailBean {

    private EduClassBean eduClass;
    private CourseBean courseBean;
    private LessonBean lesson;
    private OrgBean org;
    /**
     * teacher, headTeacher and assistant share TeacherBean; which role a value fills depends only
     * on the field holding it.
     */
    private TeacherBean teacher;
    private TeacherBean headTeacher;

    private TeacherBean assistant;
    /**
     * The getter returns the field itself, so a caller editing the list edits this object's
     * students.
     */
    private List<StudentListBean> studentList;
    private ClassRoomBean classRoom;

    /**
     * The attendance summary, typed as LessonCheckBean from the parent package.
     */
    private LessonCheckBean lessonCheck;

    public LessonCheckBean getLessonCheck() {
        return lessonCheck;
    }

    public void setLessonCheck(LessonCheckBean lessonCheck) {
        this.lessonCheck = lessonCheck;
    }

    public OrgBean getOrg() {
        return org;
    }

    public void setOrg(OrgBean org) {
        this.org = org;
    }

    public LessonBean getLesson() {
        return lesson;
    }

    public void setLesson(LessonBean lesson) {
        this.lesson = lesson;
    }

    public EduClassBean getEduClass() {
        return eduClass;
    }

    public void setEduClass(EduClassBean eduClass) {
        this.eduClass = eduClass;
    }

    public CourseBean getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(CourseBean courseBean) {
        this.courseBean = courseBean;
    }

    public TeacherBean getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherBean teacher) {
        this.teacher = teacher;
    }

    public TeacherBean getHeadTeacher() {
        return headTeacher;
    }

    public void setHeadTeacher(TeacherBean headTeacher) {
        this.headTeacher = headTeacher;
    }

    public ClassRoomBean getClassRoom() {
        return classRoom;
    }

    public void setClassRoom(ClassRoomBean classRoom) {
        this.classRoom = classRoom;
    }

    public List<StudentListBean> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<StudentListBean> studentList) {
        this.studentList = studentList;
    }

    public TeacherBean getAssistant() {
        return assistant;
    }

    public void setAssistant(TeacherBean assistant) {
        this.assistant = assistant;
    }

}
