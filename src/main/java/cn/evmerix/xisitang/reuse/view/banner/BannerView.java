/*
 * Wraps a ConvenientBanner in a RelativeLayout and sizes it to a fixed share of the screen width.
 * Call setConfig before start: it supplies the image loader, placeholder drawable, scroll period
 * and optional indicator icons. start then binds URL strings to pages, and each page holder passes
 * its URL to the shared loader and forwards taps to the item click listener.
 */
package cn.evmerix.xisitang.reuse.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import cn.evmerix.reuse.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bm.library.PhotoView;

import java.util.List;

public class BannerView extends RelativeLayout {
	
	private ConvenientBanner mBannerView;
	
	/**
	 * Auto-turn period in milliseconds passed to startTurning; setConfig replaces it only with a
	 * positive value, so zero or a negative value keeps the previous one.
	 */
	private int BANNER_AUTO_SCROLL_TIME=5000;

	private OnItemClickListener mListener;
	private BannerImageLoader mLoader;
	
	private int drawable_default;
	
	private ImageView.ScaleType scaleType=ImageView.ScaleType.FIT_XY;
	
	public BannerView(Context context) {
		this(context,null);
	}
	public BannerView(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context);
	}

	private void init(Context context){
		View mainView=LayoutInflater.from(context).inflate(R.layout.fragment_banner, null);
		addView(mainView);
		mBannerView=mainView.findViewById(R.id.bannerView);

		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int windowsWidth = dm.widthPixels;

		// Height is 59% of the display width, truncated: a 1080-pixel-wide screen gives 637
		// pixels.
		setBannerHeight((int)(windowsWidth*0.59f));
	}

	public void setConfig(@DrawableRes int defaultDrawable, int scrollTime,BannerImageLoader loader){
		// Passing -1 for both indicator icons makes the full overload skip setPageIndicator.
		setConfig(defaultDrawable,-1,-1,scrollTime,loader);
	}
	public void setConfig(@DrawableRes int defaultDrawable, @DrawableRes int selected, @DrawableRes int normal,int scrollTime,BannerImageLoader loader){
		if(scrollTime>0){
			BANNER_AUTO_SCROLL_TIME=scrollTime;
		}
		drawable_default=defaultDrawable;
		// 默认显示底部图标在中间
		mBannerView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
		// Indicator icons are set only when both are given, in the order selected then normal.
		if (selected!=-1&&normal!=-1){
			mBannerView.setPageIndicator(new int[] { selected,normal});
		}
		mLoader=loader;
	}
	public void setBannerHeight(int height){
		ViewGroup.LayoutParams layoutParams = mBannerView.getLayoutParams();
		layoutParams.height=height;
		mBannerView.setLayoutParams(layoutParams);
	}

	/**设置监听*/
	public void setBannerClickListener(OnItemClickListener itemClickListener){
		mListener=itemClickListener;
	}

	/**开始轮播
	 * @param loop 是否循环播放*/
	public void start(boolean loop,List<String> urlList){
		if (mLoader==null){
				throw new NullPointerException("请检查  BannerView.setConfig  是否已配置成功");
		}
		
		// With loop false, a running banner is stopped. With loop true, turning starts at the
		// configured period before the pages are set.
		if (!loop && mBannerView.isTurning()) {
			mBannerView.stopTurning();
		}
		if(loop)
		mBannerView.startTurning(BANNER_AUTO_SCROLL_TIME);
		mBannerView.setPages(new CBViewHolderCreator()
			  {
				@Override
				public HomeBannerHolderView createHolder(View itemView)
				{
					return new HomeBannerHolderView(itemView);
				}

				@Override
				public int getLayoutId()
				{
					return R.layout.lib_banner_diy;
				}
			}, urlList);
	}

	public void setLayoutParent(View view) {
		// The cast needs the view's current params to be RelativeLayout.LayoutParams; any other
		// type throws ClassCastException.
		LayoutParams layout=(LayoutParams) view.getLayoutParams();
		layout.width= ViewGroup.LayoutParams.MATCH_PARENT;
		layout.height=LayoutParams.MATCH_PARENT;
		view.setLayoutParams(layout);
	}
	

	private class HomeBannerHolderView extends Holder<String> {
		PhotoView mPhoto;
		public HomeBannerHolderView(View itemView) {
			super(itemView);
		}

		@Override
		protected void initView(View itemView) {
			mPhoto=itemView.findViewById(R.id.photo);
			// The scale type is read when a page view is created, so setScaleType affects only
			// pages created after it is called.
			mPhoto.setScaleType(scaleType);
		}

		@Override
		public void updateUI(final String data) {
			if (mLoader != null) {
				// Any URL containing ".mp4" only hides the photo: nothing is loaded and no click
				// listener is attached.
				if (data.contains(".mp4")) {
					mPhoto.setVisibility(GONE);
				}else {
					mPhoto.setVisibility(VISIBLE);
					// The size argument receives the banner's current item index, and the
					// placeholder comes from setConfig.
					mLoader.loadImage(data,mPhoto,mBannerView.getCurrentItem(),drawable_default);
					mPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The click reports the banner's current item at tap time, not the
							// position this holder was bound to.
							if(mListener!=null)
								mListener.onItemClick(mBannerView.getCurrentItem());
						}
					});
				}
			}
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType){
		this.scaleType=scaleType;
	}

	public int getCurrentPosition(){
		return mBannerView.getCurrentItem();
	}
	public void setCurrentItem(int item,boolean smoothScroll) {
		mBannerView.setCurrentItem(item,smoothScroll);
	}

	public void setPageChangeListener(OnPageChangeListener pageChangeListener){
		mBannerView.setOnPageChangeListener(pageChangeListener);
	}

}
