/*
 * Interface for loading a banner image path into a PhotoView, with a fallback drawable.
 */
package cn.evmerix.xisitang.reuse.view.banner;

import androidx.annotation.DrawableRes;

import com.bm.library.PhotoView;

public interface BannerImageLoader {
	void loadImage(String path,PhotoView imageView,int size,@DrawableRes int defaultDrawable);
}
