// Stand-in for the Boxing media picker (not served): what the picker lists and how many may be picked.
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {
    public enum Mode { SINGLE_IMG, MULTI_IMG, VIDEO }

    public enum ViewMode { PREVIEW, EDIT }

    private final Mode mode;
    private int cameraRes;
    private int maxCount = 9;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** Shows a camera entry with this icon. */
    public BoxingConfig needCamera(int cameraRes) {
        this.cameraRes = cameraRes;
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        if (count > 0) maxCount = count;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public int getCameraRes() {
        return cameraRes;
    }

    public int getMaxCount() {
        return mode == Mode.MULTI_IMG ? maxCount : 1;
    }
}
