// Stand-in for the Boxing preview screen (boxing-impl, not served): pages through the given images.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

/** Shows Boxing.EXTRA_MEDIA from Boxing.EXTRA_START_POS, with "n/total" on top; a tap closes it. */
public class BoxingViewActivity extends Activity {
    private ArrayList<BaseMedia> medias;
    private TextView counter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boxing.EXTRA_VIEW_MODE is never read, so even in EDIT mode this stub only shows the
        // images and sets no result. Boxing's preview lets the user check images and confirm them.
        medias = (ArrayList<BaseMedia>) getIntent().getSerializableExtra(Boxing.EXTRA_MEDIA);
        if (medias == null) medias = new ArrayList<>();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return medias.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(BoxingViewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                BoxingMediaLoader.getInstance().displayRaw(image, medias.get(position).getPath(), dm.widthPixels, dm.heightPixels);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        root.addView(pager);
        counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        counter.setPadding(0, (int) (16 * dm.density), 0, 0);
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        int start = Math.max(0, Math.min(getIntent().getIntExtra(Boxing.EXTRA_START_POS, 0), medias.size() - 1));
        pager.setCurrentItem(start, false);
        showCounter(start);
    }

    private void showCounter(int position) {
        counter.setText(medias.isEmpty() ? "" : (position + 1) + "/" + medias.size());
    }
}
