/*
 * A Glide bitmap transformation that first centre-crops to the requested size, then rounds the
 * corners. equals, hashCode and updateDiskCacheKey all derive from the radius, so Glide treats two
 * instances with the same radius as the same transformation and can reuse cached results between
 * them.
 */
package cn.evmerix.xisitang.reuse.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Centre-crops the image and rounds its corners by radius pixels. */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "cn.evmerix.xisitang.reuse.transformation.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context, int radius) {
        // A negative radius is clamped to 0, which skips the rounding step entirely.
        this.radius = Math.max(radius, 0);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return radius == 0 ? cropped : TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // For radius 8 this gives ID.hashCode() * 31 + 8, so different radii give different
        // hashes.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key is ID followed by the radius digits; changing either one makes
        // earlier cached results unused.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
