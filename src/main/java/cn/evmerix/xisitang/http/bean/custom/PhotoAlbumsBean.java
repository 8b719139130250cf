package cn.evmerix.xisitang.http.bean.custom;

/**
 * A photo in a customer's album.
 */
public class PhotoAlbumsBean {

    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
