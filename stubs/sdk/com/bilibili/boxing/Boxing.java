// Stand-in for the Boxing media picker (not served): starts the picker or preview and reads its result.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {
    public static final String EXTRA_CONFIG = "com.bilibili.boxing.CONFIG";
    public static final String EXTRA_VIEW_MODE = "com.bilibili.boxing.VIEW_MODE";
    /** The media handed to the picker (pre-selected) or the preview (shown). */
    public static final String EXTRA_MEDIA = "com.bilibili.boxing.MEDIA";
    public static final String EXTRA_START_POS = "com.bilibili.boxing.START_POS";
    /** The result: an ArrayList of BaseMedia, as the picker returns it. */
    public static final String EXTRA_RESULT = "com.bilibili.boxing.RESULT";

    private final BoxingConfig config;
    private Intent intent;

    private Boxing(BoxingConfig config) {
        this.config = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    /** For the preview, which needs no config. */
    public static Boxing get() {
        return new Boxing(null);
    }

    public Boxing withIntent(Context context, Class<?> cls) {
        intent = new Intent(context, cls);
        if (config != null) intent.putExtra(EXTRA_CONFIG, config);
        return this;
    }

    public Boxing withIntent(Context context, Class<?> cls, ArrayList<? extends BaseMedia> medias, int startPos) {
        withIntent(context, cls);
        intent.putExtra(EXTRA_MEDIA, medias);
        intent.putExtra(EXTRA_START_POS, startPos);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void start(Activity activity, BoxingConfig.ViewMode viewMode) {
        intent.putExtra(EXTRA_VIEW_MODE, viewMode);
        activity.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<BaseMedia> getResult(Intent data) {
        return data == null ? null : (ArrayList<BaseMedia>) data.getSerializableExtra(EXTRA_RESULT);
    }
}
