package cn.evmerix.xisitang.http.bean;

/**
 * A photo in a list handed over by the web page.
 */
public class PhotoUrlBean {

    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
