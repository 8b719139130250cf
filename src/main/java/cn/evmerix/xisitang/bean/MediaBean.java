/*
 * Pairs a media URL path with its preview path in two public, mutable fields.
 */
package cn.evmerix.xisitang.bean;

public class MediaBean {
    public String urlPath;
    public String previewPath;

    public MediaBean(String urlPath, String previewPath) {
        this.urlPath = urlPath;
        this.previewPath = previewPath;
    }
}
