// Stand-in for the Boxing media picker (not served): a picked video.
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

public class VideoMedia extends BaseMedia {
    public VideoMedia(String id, String path) {
        super(id, path);
    }
}
