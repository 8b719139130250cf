/*
 * Carries a lesson's class and organization between Android components as a Parcelable, writing
 * eduClass then org and reading them back in that same order.
 */
package cn.evmerix.xisitang.http.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonDetailInfoBean implements Parcelable {
    private EduClassBean eduClass;
    private OrgBean org;

    public EduClassBean getEduClass() {
        return eduClass;
    }

    public void setEduClass(EduClassBean eduClass) {
        this.eduClass = eduClass;
    }

    public OrgBean getOrg() {
        return org;
    }

    public void setOrg(OrgBean org) {
        this.org = org;
    }

    /**
     * Reads must follow writeToParcel's order; swapping them would hand eduClass's data to org.
     */
    protected LessonDetailInfoBean(Parcel in) {
        eduClass = in.readParcelable(EduClassBean.class.getClassLoader());
        org = in.readParcelable(OrgBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(eduClass, flags);
        dest.writeParcelable(org, flags);
    }

    @Override
    public int describeContents() {
        // 0 declares that the contents hold no file descriptors.
        return 0;
    }


    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel; it delegates to
     * the protected constructor.
     */
    public static final Creator<LessonDetailInfoBean> CREATOR = new Creator<LessonDetailInfoBean>() {
        @Override
        public LessonDetailInfoBean createFromParcel(Parcel in) {
            return new LessonDetailInfoBean(in);
        }

        @Override
        public LessonDetailInfoBean[] newArray(int size) {
            return new LessonDetailInfoBean[size];
        }
    };
}
