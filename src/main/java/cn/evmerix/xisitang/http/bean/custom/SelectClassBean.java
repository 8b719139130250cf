/*
 * Holds a list of classes, each wrapped with its campus, room and staff. The outer bean is only a
 * list of ClassDetailListBean entries. Each entry links one EduClassBean to an OrgDtoBean, a
 * ClassRoomBean, and TeacherBean objects for the teachers, the head teacher and the assistants.
 * Every nested type is a plain field holder with getter and setter pairs.
 */
package cn.evmerix.xisitang.http.bean.custom;

import java.util.List;

/**
 * A group of classes returned by the class picker.
 */
public class SelectClassBean {

    /**
     * The list is null until set, and the getter returns the stored list itself.
     */
    private List<ClassDetailListBean> classDetailList;

    public List<ClassDetailListBean> getClassDetailList() {
        return classDetailList;
    }

    public void setClassDetailList(List<ClassDetailListBean> classDetailList) {
        this.classDetailList = classDetailList;
    }

    /**
     * One class with its campus, room and teachers.
     */
    public static class ClassDetailListBean {

        /**
         * Each part of an entry is set on its own, so an entry may carry a class with no campus or
         * room if those setters were never called.
         */
        private EduClassBean eduClass;
        private OrgDtoBean orgDto;
        private ClassRoomBean classRoom;
        /**
         * teachers and assistants are lists, while headTeacher is a single object. Any of them may
         * be null if never set.
         */
        private List<TeacherBean> teachers;
        private TeacherBean headTeacher;
        private List<TeacherBean> assistants;

        public EduClassBean getEduClass() {
            return eduClass;
        }

        public void setEduClass(EduClassBean eduClass) {
            this.eduClass = eduClass;
        }

        public OrgDtoBean getOrgDto() {
            return orgDto;
        }

        public void setOrgDto(OrgDtoBean orgDto) {
            this.orgDto = orgDto;
        }

        public ClassRoomBean getClassRoom() {
            return classRoom;
        }

        public void setClassRoom(ClassRoomBean classRoom) {
            this.classRoom = classRoom;
        }

        public List<TeacherBean> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<TeacherBean> teachers) {
            this.teachers = teachers;
        }

        public TeacherBean getHeadTeacher() {
            return headTeacher;
        }

        public void setHeadTeacher(TeacherBean headTeacher) {
            this.headTeacher = headTeacher;
        }

        public List<TeacherBean> getAssistants() {
            return assistants;
        }

        public void setAssistants(List<TeacherBean> assistants) {
            this.assistants = assistants;
        }
    }

    /**
     * The class itself.
     */
    public static class EduClassBean {

        private int id;
        private String name;
        /**
         * lessonCount and lessonLessCount are boxed Integers, so they can be null. Unboxing a null
         * one into an int throws NullPointerException. The id beside them is a primitive int that
         * defaults to 0.
         */
        private Integer lessonCount;
        /**
         * Lessons still to be held.
         */
        private Integer lessonLessCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getLessonCount() {
            return lessonCount;
        }

        public void setLessonCount(Integer lessonCount) {
            this.lessonCount = lessonCount;
        }

        public Integer getLessonLessCount() {
            return lessonLessCount;
        }

        public void setLessonLessCount(Integer lessonLessCount) {
            this.lessonLessCount = lessonLessCount;
        }
    }

    /**
     * The campus of a class.
     */
    public static class OrgDtoBean {

        /**
         * Only the name is kept for the campus, and likewise for the room below. Both names are
         * null until set.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The room of a class.
     */
    public static class ClassRoomBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A teacher, head teacher or assistant of a class.
     */
    public static class TeacherBean {

        /**
         * This nested type has the same simple name as the package's top-level TeacherBean. Inside
         * SelectClassBean the simple name refers to this nested type. Code elsewhere must qualify
         * it as SelectClassBean.TeacherBean to use this one.
         */
        private String realName;

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }
}
