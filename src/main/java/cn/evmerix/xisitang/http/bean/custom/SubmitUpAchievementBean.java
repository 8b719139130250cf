/*
 * Gathers one exam's results to be sent. It covers the target (type and typeId), the exam
 * category, name, full marks, time, place and org, plus a list of subjects and a list of
 * per-student scores. Unlike the other beans here, its two lists start as empty ArrayLists, so a
 * caller can add to them straight away through the getters. Values such as fullMarks, examTime and
 * the scores are kept as Strings exactly as given.
 */
package cn.evmerix.xisitang.http.bean.custom;

import java.util.ArrayList;
import java.util.List;

/**
 * Body for creating or updating a score record.
 */
public class SubmitUpAchievementBean {

    /**
     * "CLASS" or "STUDENT".
     */
    private String type;
    /**
     * Class id or student id, depending on type.
     */
    private String typeId;
    private int examCategoryId;
    private String examName;
    /**
     * fullMarks and examTime are strings, while UpAchievementBean keeps examTime as a Date. A
     * value read from there has to be formatted before it is set here.
     */
    private String fullMarks;
    private String examTime;
    private String examLocation;
    private int orgId;
    /**
     * Starts as an empty list, so getAchievementSubjectList().add(...) works without calling the
     * setter first. A setter call replaces the list, and passing null brings back the null case
     * for both lists.
     */
    private List<AchievementSubjectListBean> achievementSubjectList = new ArrayList<>();
    private List<AchievementStudentListBean> achievementStudentList = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getExamCategoryId() {
        return examCategoryId;
    }

    public void setExamCategoryId(int examCategoryId) {
        this.examCategoryId = examCategoryId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(String fullMarks) {
        this.fullMarks = fullMarks;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getExamLocation() {
        return examLocation;
    }

    public void setExamLocation(String examLocation) {
        this.examLocation = examLocation;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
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

    /**
     * A subject of the exam.
     */
    public static class AchievementSubjectListBean {

        /**
         * Only the subject id is sent. No name travels with it here.
         */
        private int subjectId;

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }
    }

    /**
     * One student's score.
     */
    public static class AchievementStudentListBean {

        /**
         * fraction and studentId are both strings. The score is not checked against fullMarks.
         */
        private String fraction;
        private String studentId;

        public String getFraction() {
            return fraction;
        }

        public void setFraction(String fraction) {
            this.fraction = fraction;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }
    }
}
