/*
 * Carries per-student numbers (two int ids and three double totals) plus AttendanceBean and
 * UserInfoBean references, and can be passed through an Android Parcel. writeToParcel and the
 * Parcel constructor move only the five primitive fields, in the same order, so a copy rebuilt by
 * CREATOR has attendance and userInfo null.
 */
package cn.evmerix.xisitang.http.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentListBean implements Parcelable {

    private AttendanceBean attendance;
    private UserInfoBean userInfo;
    private int courseId;
    private int studentId;
    private double lessonTimeConsumeAll;
    private double lessonTimeAll;
    private double arrearsTime;

    /**
     * Reads must follow writeToParcel's order exactly: int, int, then three doubles; swapping the
     * first two reads would put the student id into courseId.
     */
    protected StudentListBean(Parcel in) {
        courseId = in.readInt();
        studentId = in.readInt();
        lessonTimeConsumeAll = in.readDouble();
        lessonTimeAll = in.readDouble();
        arrearsTime = in.readDouble();
    }

    /**
     * Required by Parcelable; newArray returns an array of nulls of the given size.
     */
    public static final Creator<StudentListBean> CREATOR = new Creator<StudentListBean>() {
        @Override
        public StudentListBean createFromParcel(Parcel in) {
            return new StudentListBean(in);
        }

        @Override
        public StudentListBean[] newArray(int size) {
            return new StudentListBean[size];
        }
    };

    public AttendanceBean getAttendance() {
        return attendance;
    }

    public void setAttendance(AttendanceBean attendance) {
        this.attendance = attendance;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public double getLessonTimeConsumeAll() {
        return lessonTimeConsumeAll;
    }

    public void setLessonTimeConsumeAll(double lessonTimeConsumeAll) {
        this.lessonTimeConsumeAll = lessonTimeConsumeAll;
    }

    public double getLessonTimeAll() {
        return lessonTimeAll;
    }

    public void setLessonTimeAll(double lessonTimeAll) {
        this.lessonTimeAll = lessonTimeAll;
    }

    public double getArrearsTime() {
        return arrearsTime;
    }

    public void setArrearsTime(double arrearsTime) {
        this.arrearsTime = arrearsTime;
    }

    @Override
    public int describeContents() {
        // Zero means the written data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first two writes are ints and the last three doubles; changing this order or adding
        // a field means changing the Parcel constructor to match.
        dest.writeInt(courseId);
        dest.writeInt(studentId);
        dest.writeDouble(lessonTimeConsumeAll);
        dest.writeDouble(lessonTimeAll);
        dest.writeDouble(arrearsTime);
    }
}
