/*
 * Turns stored media paths into full URLs on the media host and loads them into ImageViews through
 * Glide. getImageUrl and getAudioUrl prefix relative paths with the OSS_MEDIA_HOST string
 * resource, and getImageUrl also appends the OSS_URL resize query; the two URL-based loadImage
 * overloads route through it before loading. Each loader builds fresh RequestOptions with full
 * disk caching and normal priority. Some of these options are kept in shared static fields, which
 * the next call overwrites.
 */
package cn.evmerix.xisitang.reuse.hepler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.evmerix.reuse.R;
import cn.evmerix.xisitang.reuse.transformation.GlideRoundTransform;
import cn.evmerix.xisitang.reuse.util.CommonUtil;
import cn.lorrabex.base.GlideApp;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoaderHelper {
    /**
     * Appended to image URLs by getImageUrl, which checks for it first so it is not added twice.
     */
    public static String OSS_URL = "?x-oss-process=image/resize,w_1080,h_1080";

    private static RequestOptions optionsImageSmallSquare;
    private static RequestOptions optionsImageAvatar;
    private static RequestOptions optionsImageBigSquare;

    /**
     * url must be non-null. A path with no "http" anywhere in it becomes the host string, a slash,
     * then the path, so "voice/a.mp3" ends in "/voice/a.mp3". Anything that contains "http" is
     * returned unchanged.
     */
    public static String getAudioUrl(String url, Context context) {
        if (!url.contains("http"))
            return String.format("%s/%s", context.getString(R.string.OSS_MEDIA_HOST), url);
        else return url;
    }

    /**
     * For "pic/a.jpg" the result is the host, then "/pic/a.jpg", then OSS_URL. Passing that result
     * back in returns it unchanged, because both containment checks already pass.
     */
    public static String getImageUrl(String url, Context context) {
        if (!url.contains("http"))
            url = String.format("%s/%s", context.getString(R.string.OSS_MEDIA_HOST), url);

        if (!url.contains(OSS_URL))
            return String.format("%s%s", url, OSS_URL);
        else return url;
    }

    /**
     * 加载用户头像
     */
    public static void loadAvatar(Context context, String url, ImageView imageView, int placeHolder) {
        // A null or empty url shows the placeholder directly, without starting a Glide request.
        if (TextUtils.isEmpty(url))
            imageView.setImageResource(placeHolder);
        else {
            // Built on each load, so each call's placeholder is its placeholder and error image.
            optionsImageAvatar = new RequestOptions()
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .priority(Priority.NORMAL);

            // Glide binds the request to this context's lifecycle, so the load ends with that
            // context.
            GlideApp
                    .with(context)
                    .load(url)
                    .apply(optionsImageAvatar)
                    .into(imageView);
        }

    }

    public static void loadVideoPreview(Context context, String url, ImageView imageView, int placeHolder) {
        // The url is used as given, with no empty check and no host prefix, unlike loadImage. The
        // snapshot query is simply concatenated onto it.
        String urlPreview = url + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_300,h_0,m_fast";
        optionsImageSmallSquare = new RequestOptions()
                .centerCrop()
                .placeholder(placeHolder)
                .error(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL);

        GlideApp
                .with(context)
                .load(urlPreview)
                .apply(optionsImageSmallSquare)
                .into(imageView);

    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeHolder) {
        if (TextUtils.isEmpty(url))
            imageView.setImageResource(placeHolder);
        else {
            // Resolves a relative path and adds the resize query before the request is built.
            url = getImageUrl(url, context);

            optionsImageSmallSquare = new RequestOptions()
                    .centerCrop()
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.NORMAL);

            GlideApp
                    .with(context)
                    .load(url)
                    .apply(optionsImageSmallSquare)
                    .into(imageView);
        }
    }

    /**
     * Same flow as the four-argument overload, with rounded corners from GlideRoundTransform at
     * cornersRadius added to the options.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeHolder, int cornersRadius) {
        if (TextUtils.isEmpty(url))
            imageView.setImageResource(placeHolder);
        else {
            url = getImageUrl(url, context);

            optionsImageSmallSquare = new RequestOptions()
                    .centerCrop()
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideRoundTransform(context, cornersRadius))
                    .priority(Priority.NORMAL);

            GlideApp
                    .with(context)
                    .load(url)
                    .apply(optionsImageSmallSquare)
                    .into(imageView);
        }
    }

    public static void loadLocalImage(Context context, File file, ImageView imageView) {
        // A null file is ignored, so the view keeps whatever it showed before and no placeholder
        // is set.
        if (file == null) return;

        // This local variable hides the static field of the same name. The corner radius is 2dp,
        // converted to pixels for the device density by CommonUtil.
        RequestOptions optionsImageBigSquare = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL)
                .transform(new GlideRoundTransform(context, (int) CommonUtil.convertDpToPixel(2f, context)));

        GlideApp
                .with(context)
                .load(file)
                .apply(optionsImageBigSquare)
                .into(imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        // Skips the load when the context is a destroyed Activity, since Glide will not start
        // requests for one.
        if (context instanceof Activity && ((Activity) context).isDestroyed())
            return;

        // No RequestOptions are applied here, so Glide's defaults govern caching and there is no
        // placeholder or error image.
        GlideApp.with(context).load(url).into(imageView);
    }

}
