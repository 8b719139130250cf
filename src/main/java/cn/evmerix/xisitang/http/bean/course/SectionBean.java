/*
 * Holds one section's data as mutable fields with paired getters and setters and no logic of its
 * own: two Date stamps, int ids, a title and content string, a double amount, an int sort key,
 * four independent boolean flags and a list of ChapterResourceRelationBean. Nothing is validated
 * or defaulted, so unset references read as null, numbers as zero and flags as false.
 */
package cn.evmerix.xisitang.http.bean.course;

import java.util.Date;
import java.util.List;

public class SectionBean {

    /**
     * Date is mutable and stored by reference, so changing the object returned by the getter also
     * changes this bean's value.
     */
    private Date createTime;
    private Date updateTime;
    private int id;
    private String title;
    /**
     * A double, so fractional amounts such as 1.5 are kept; it reads 0.0 when never set.
     */
    private double lessonTimeConsumption;
    /**
     * Only stored here; the bean orders nothing itself, so any sorting by this key happens in its
     * callers.
     */
    private int sortIndex;
    private String content;
    /**
     * The four flags are set and read separately; no method ties them together, so setting one
     * leaves the others unchanged.
     */
    private boolean coursewareBeforeLessonStatus;
    private boolean coursewareAfterLessonStatus;
    private boolean videoBeforeLessonStatus;
    private boolean videoAfterLessonStatus;
    private int courseId;
    /**
     * Null until set; the setter keeps the caller's list object, so later additions to that list
     * show through the getter.
     */
    private List<ChapterResourceRelationBean> chapterResourceRelationList;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLessonTimeConsumption() {
        return lessonTimeConsumption;
    }

    public void setLessonTimeConsumption(double lessonTimeConsumption) {
        this.lessonTimeConsumption = lessonTimeConsumption;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCoursewareBeforeLessonStatus() {
        return coursewareBeforeLessonStatus;
    }

    public void setCoursewareBeforeLessonStatus(boolean coursewareBeforeLessonStatus) {
        this.coursewareBeforeLessonStatus = coursewareBeforeLessonStatus;
    }

    public boolean isCoursewareAfterLessonStatus() {
        return coursewareAfterLessonStatus;
    }

    public void setCoursewareAfterLessonStatus(boolean coursewareAfterLessonStatus) {
        this.coursewareAfterLessonStatus = coursewareAfterLessonStatus;
    }

    public boolean isVideoBeforeLessonStatus() {
        return videoBeforeLessonStatus;
    }

    public void setVideoBeforeLessonStatus(boolean videoBeforeLessonStatus) {
        this.videoBeforeLessonStatus = videoBeforeLessonStatus;
    }

    public boolean isVideoAfterLessonStatus() {
        return videoAfterLessonStatus;
    }

    public void setVideoAfterLessonStatus(boolean videoAfterLessonStatus) {
        this.videoAfterLessonStatus = videoAfterLessonStatus;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public List<ChapterResourceRelationBean> getChapterResourceRelationList() {
        return chapterResourceRelationList;
    }

    public void setChapterResourceRelationList(List<ChapterResourceRelationBean> chapterResourceRelationList) {
        this.chapterResourceRelationList = chapterResourceRelationList;
    }
}
