/*
 * Mutable holder for one media item: its URL path, preview path, video duration, media type and
 * size, with a getter and setter for each field.
 */
package com.bilibili.boxing_impl;

public class MediaBean {
    private String urlPath;
    private String previewPath;
    private long videoDuration;
    private MediaType mediaBeanType;
    private long size;

    /**
     * Sets only the two paths, so videoDuration and size start at 0 and mediaBeanType at null
     * until their setters are called.
     */
    public MediaBean(String urlPath, String previewPath) {
        this.urlPath = urlPath;
        this.previewPath = previewPath;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public MediaType getMediaBeanType() {
        return mediaBeanType;
    }

    public void setMediaBeanType(MediaType mediaBeanType) {
        this.mediaBeanType = mediaBeanType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
