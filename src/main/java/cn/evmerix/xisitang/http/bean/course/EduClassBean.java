/*
 * Parcelable holder of a class's lesson count, which may be null. The value goes through
 * writeValue and readValue so that null survives the trip, and CREATOR rebuilds instances.
 */
package cn.evmerix.xisitang.http.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class a lesson belongs to.
 */
public class EduClassBean implements Parcelable {

    /**
     * Number of lessons of the class; may be null.
     */
    private Double lessonCount;

    public EduClassBean() {
    }

    protected EduClassBean(Parcel in) {
        // readValue reads the type tag written by writeValue, so null comes back as null.
        // readDouble would have no way to mark it.
        lessonCount = (Double) in.readValue(Double.class.getClassLoader());
    }

    public Double getLessonCount() {
        return lessonCount;
    }

    public void setLessonCount(Double lessonCount) {
        this.lessonCount = lessonCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(lessonCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EduClassBean> CREATOR = new Creator<EduClassBean>() {
        @Override
        public EduClassBean createFromParcel(Parcel in) {
            return new EduClassBean(in);
        }

        @Override
        public EduClassBean[] newArray(int size) {
            return new EduClassBean[size];
        }
    };
}
