/*
 * Parcelable holder of a chapter resource: its url, type, creation time as text, and a nested
 * DocumentBean. The Parcel constructor reads the fields in the exact order writeToParcel writes
 * them. CREATOR lets Android rebuild instances from a Parcel, so the object can travel in Intents
 * and Bundles.
 */
package cn.evmerix.xisitang.http.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A resource (courseware or video) attached to a course chapter.
 */
public class ChapterResourceRelationBean implements Parcelable {

    private String resourceUrl;
    /**
     * "courseware" or "video".
     */
    private String resourceType;
    /**
     * yyyy-MM-dd'T'HH:mm:ss.SSSZZZ
     */
    private String createTime;
    private DocumentBean document;

    public ChapterResourceRelationBean() {
    }

    /**
     * The read order must match writeToParcel: url, type, time, document. Reordering or adding a
     * field on one side only would shift every later value.
     */
    protected ChapterResourceRelationBean(Parcel in) {
        resourceUrl = in.readString();
        resourceType = in.readString();
        createTime = in.readString();
        // Loaded with DocumentBean's class loader so the nested Parcelable can be rebuilt. A null
        // document written by writeParcelable comes back as null.
        document = in.readParcelable(DocumentBean.class.getClassLoader());
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public DocumentBean getDocument() {
        return document;
    }

    public void setDocument(DocumentBean document) {
        this.document = document;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceUrl);
        dest.writeString(resourceType);
        dest.writeString(createTime);
        // The flags are passed on to the nested DocumentBean.
        dest.writeParcelable(document, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires a public static field with this exact name, which Android uses to
     * rebuild the object and arrays of it.
     */
    public static final Creator<ChapterResourceRelationBean> CREATOR = new Creator<ChapterResourceRelationBean>() {
        @Override
        public ChapterResourceRelationBean createFromParcel(Parcel in) {
            return new ChapterResourceRelationBean(in);
        }

        @Override
        public ChapterResourceRelationBean[] newArray(int size) {
            return new ChapterResourceRelationBean[size];
        }
    };
}
