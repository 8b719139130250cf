package cn.lorrabex.base.image_loader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import cn.lorrabex.base.GlideApp;

import com.bumptech.glide.request.RequestOptions;

/** Loads an image URL into a view with Glide, showing the placeholder while loading and on failure. */
public class ImageLoaderHelper {

    public void displayImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        if (context == null || imageView == null) return;
        // Glide rejects requests tied to a destroyed Activity.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        GlideApp.with(context).load(url).apply(new RequestOptions().centerCrop().placeholder(placeholder).error(placeholder)).into(imageView);
    }
}
