// Stand-in for the Boxing media picker (not served): the image loader the app plugs in (BoxingGlideLoader).
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {
    /** A small image for the picker's list; path is a local file path. */
    void displayThumbnail(ImageView img, String path, int width, int height);

    /** The full image for the preview; path is a local file path or a URL. */
    void displayRaw(ImageView img, String path, int width, int height);
}
