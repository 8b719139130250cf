/*
 * Lets the Boxing picker show images through Glide. Both display methods route the path through
 * source() before loading; thumbnails are centre-cropped to the given size.
 */
package cn.evmerix.xisitang.reuse.boxing;

import android.widget.ImageView;

import cn.lorrabex.base.GlideApp;

import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/** Boxing's image loader on Glide: local paths as files, anything else (URLs) as given. */
public class BoxingGlideLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String path, int width, int height) {
        GlideApp.with(img.getContext()).load(source(path)).apply(new RequestOptions().centerCrop().override(width, height)).into(img);
    }

    @Override
    public void displayRaw(ImageView img, String path, int width, int height) {
        // The size is only forced when both sides are positive; with 0 or a negative side Glide
        // sizes the image from the target view.
        RequestOptions options = width > 0 && height > 0 ? new RequestOptions().override(width, height) : new RequestOptions();
        GlideApp.with(img.getContext()).load(source(path)).apply(options).into(img);
    }

    private static Object source(String path) {
        // An absolute path such as /sdcard/a.jpg becomes a File read from disk; null and any other
        // string pass through unchanged.
        return path != null && path.startsWith("/") ? new File(path) : path;
    }
}
