// Stand-in for the Umeng share SDK (not served): an image to share, by its URL. The stand-in fetches no image.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
