// Stand-in for the Boxing media picker (not served): holds the app's image loader; decodes local files without one.
package com.bilibili.boxing;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

/**
 * With no loader set, this stub decodes the local file itself, unlike Boxing, which throws an
 * IllegalStateException asking for init to be called first.
 */
public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();
    private IBoxingMediaLoader loader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        this.loader = loader;
    }

    public void displayThumbnail(ImageView img, String path, int width, int height) {
        if (loader != null) loader.displayThumbnail(img, path, width, height); else decode(img, path, width);
    }

    public void displayRaw(ImageView img, String path, int width, int height) {
        if (loader != null) loader.displayRaw(img, path, width, height); else decode(img, path, width);
    }

    private static void decode(ImageView img, String path, int width) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = Math.max(1, width > 0 ? o.outWidth / width : 1);
        img.setImageBitmap(BitmapFactory.decodeFile(path, o));
    }
}
