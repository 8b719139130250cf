/*
 * Parcelable holder of a document's name and url, written and read as two strings in the same
 * order. CREATOR rebuilds it, and ChapterResourceRelationBean nests it inside its own parcel.
 */
package cn.evmerix.xisitang.http.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The document (courseware file or video) behind a chapter resource.
 */
public class DocumentBean implements Parcelable {

    private String name;
    private String resourceUrl;

    public DocumentBean() {
    }

    /**
     * Reads name and then url, matching writeToParcel. Either string may be null.
     */
    protected DocumentBean(Parcel in) {
        name = in.readString();
        resourceUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(resourceUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The CREATOR that Android and ChapterResourceRelationBean's readParcelable use to recreate
     * instances.
     */
    public static final Creator<DocumentBean> CREATOR = new Creator<DocumentBean>() {
        @Override
        public DocumentBean createFromParcel(Parcel in) {
            return new DocumentBean(in);
        }

        @Override
        public DocumentBean[] newArray(int size) {
            return new DocumentBean[size];
        }
    };
}
