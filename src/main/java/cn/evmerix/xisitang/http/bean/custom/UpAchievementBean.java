/*
 * Holds one score record as read back: its id, type, class, exam name and category, subjects,
 * per-student scores, full marks, exam time, place and creation time. It nests its own small
 * types. EduClassBean holds the class id and name, and ExamCategoryBean and SubjectBean hold
 * names. AchievementSubjectListBean ties a subjectId to a SubjectBean, and
 * AchievementStudentListBean ties a score to a StudentBean. Every type is a plain field holder
 * with getter and setter pairs and no logic.
 */
package cn.evmerix.xisitang.http.bean.custom;

import java.util.Date;
import java.util.List;

/**
 * A score record (exam results of a class or a student).
 */
public class UpAchievementBean {

    private int id;
    /**
     * "CLASS" or "STUDENT".
     */
    private String type;
    /**
     * The nested EduClassBean here is its own class, separate from SelectClassBean.EduClassBean,
     * and has no lesson counts. It is null until set, so chained calls such as
     * getEduClass().getName() need a null check first.
     */
    private EduClassBean eduClass;
    private String examName;
    /**
     * examCategory and examCategoryId are set separately, so the nested name and the id are not
     * kept in step.
     */
    private ExamCategoryBean examCategory;
    private int examCategoryId;
    /**
     * Both lists are null until set, unlike in SubmitUpAchievementBean where they start empty.
     * Callers must check for null before iterating.
     */
    private List<AchievementSubjectListBean> achievementSubjectList;
    private List<AchievementStudentListBean> achievementStudentList;
    /**
     * fullMarks is a String, while examTime and createTime are java.util.Date objects returned as
     * the stored instances.
     */
    private String fullMarks;
    private Date examTime;
    private String examLocation;
    private Date createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public EduClassBean getEduClass() {
        return eduClass;
    }

    public void setEduClass(EduClassBean eduClass) {
        this.eduClass = eduClass;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public ExamCategoryBean getExamCategory() {
        return examCategory;
    }

    public void setExamCategory(ExamCategoryBean examCategory) {
        this.examCategory = examCategory;
    }

    public int getExamCategoryId() {
        return examCategoryId;
    }

    public void setExamCategoryId(int examCategoryId) {
        this.examCategoryId = examCategoryId;
    }

    public List<AchievementSubjectListBean> getAchievementSubjectList() {
        return achievementSubjectList;
    }

    public void setAchievementSubjectList(List<AchievementSubjectListBean> achievementSubjectList) {
        this.achievementSubjectList = achievementSubjectList;
    }

    public List<AchievementStudentListBean> getAchievementStudentList() {
        return achievementStudentList;
    }

    public void setAchievementStudentList(List<AchievementStudentListBean> achievementStudentList) {
        this.achievementStudentList = achievementStudentList;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(String fullMarks) {
        this.fullMarks = fullMarks;
    }

    public Date getExamTime() {
        return examTime;
    }

    public void setExamTime(Date examTime) {
        this.examTime = examTime;
    }

    public String getExamLocation() {
        return examLocation;
    }

    public void setExamLocation(String examLocation) {
        this.examLocation = examLocation;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * The class the scores belong to.
     */
    public static class EduClassBean {

        private int id;
        private String name;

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
    }

    /**
     * The exam category.
     */
    public static class ExamCategoryBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A subject of the exam.
     */
    public static class AchievementSubjectListBean {

        /**
         * subjectId and subject are independent. The id may be set while the nested SubjectBean is
         * null, or the other way round.
         */
        private int subjectId;
        private SubjectBean subject;

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public SubjectBean getSubject() {
            return subject;
        }

        public void setSubject(SubjectBean subject) {
            this.subject = subject;
        }
    }

    /**
     * A subject.
     */
    public static class SubjectBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One student's score.
     */
    public static class AchievementStudentListBean {

        /**
         * The score stays a String. The student is the package's StudentBean, whose own ids are
         * strings as well.
         */
        private String fraction;
        private StudentBean student;

        public String getFraction() {
            return fraction;
        }

        public void setFraction(String fraction) {
            this.fraction = fraction;
        }

        public StudentBean getStudent() {
            return student;
        }

        public void setStudent(StudentBean student) {
            this.student = student;
        }
    }
}
