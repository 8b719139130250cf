package cn.evmerix.xisitang.http.bean.custom;

import java.util.List;

/**
 * The student photo wall data handed over by the web page.
 */
public class DayBean {

    private List<PhotoListBean> photoList;

    public List<PhotoListBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoListBean> photoList) {
        this.photoList = photoList;
    }

    /**
     * One photo of the wall.
     */
    public static class PhotoListBean {

        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
