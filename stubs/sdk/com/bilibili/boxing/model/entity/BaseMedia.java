// Stand-in for the Boxing media picker (not served): a picked file (Serializable, to travel in Intents).
package com.bilibili.boxing.model.entity;

import java.io.Serializable;

public abstract class BaseMedia implements Serializable {
    protected final String id;
    protected final String path;

    protected BaseMedia(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
