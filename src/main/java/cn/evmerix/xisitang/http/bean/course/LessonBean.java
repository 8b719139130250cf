/*
 * Plain holder of one lesson's fields: id, status text, order, title, start and end times as text,
 * the class hours it consumes, and its chapter id. It has accessors only, and nothing is parsed or
 * checked here.
 */
package cn.evmerix.xisitang.http.bean.course;

/**
 * One lesson (class session) of a class.
 */
public class LessonBean {

    /**
     * The ints id, sortIndex and chapterId read 0 when the JSON lacks them, so a missing value
     * cannot be told from a real 0.
     */
    private int id;
    /**
     * "ing", "attendance", ...
     */
    private String status;
    /**
     * Order of the lesson within its class.
     */
    private int sortIndex;
    private String title;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String startTime;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String endTime;
    /**
     * Class hours the lesson consumes; may be null.
     */
    private Double courseConsumeCount;
    /**
     * Id of the chapter this lesson belongs to.
     */
    private int chapterId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Double getCourseConsumeCount() {
        return courseConsumeCount;
    }

    public void setCourseConsumeCount(Double courseConsumeCount) {
        this.courseConsumeCount = courseConsumeCount;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
}
