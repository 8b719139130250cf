// Stand-in for the Boxing picker screen (boxing-impl, not served): lists images or videos and returns the picked ones.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the media in MediaStore, then the files in the public DCIM and Pictures (Movies for
 * videos) folders, with the media given in Boxing.EXTRA_MEDIA first and pre-selected. In single
 * mode a click returns that item; in multi mode clicks toggle items and "确定" returns them. The
 * result Intent carries the picked list under Boxing.EXTRA_RESULT. The camera row (when the config
 * asks for one) returns the photo the camera app hands back, saved as a JPEG.
 */
public class BoxingActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");

    private BoxingConfig config;
    private boolean video;
    private final ArrayList<BaseMedia> medias = new ArrayList<>();
    private final ArrayList<BaseMedia> selected = new ArrayList<>();
    private final Set<String> paths = new HashSet<>();
    private TextView title;
    private BaseAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        if (config == null) config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        video = config.getMode() == BoxingConfig.Mode.VIDEO;
        ArrayList<BaseMedia> given = (ArrayList<BaseMedia>) getIntent().getSerializableExtra(Boxing.EXTRA_MEDIA);
        if (given != null) {
            for (BaseMedia m : given) {
                if (paths.add(m.getPath())) medias.add(m);
                if (selected.size() < config.getMaxCount()) selected.add(m);
            }
        }
        loadMediaStore();
        // The folder scan is this stub's own: Boxing lists media only from MediaStore, so files
        // that only turn up in these folders would not appear in the real picker.
        for (String dir : new String[]{video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            scan(Environment.getExternalStoragePublicDirectory(dir), 3);
        }
        setContentView(buildView());
        updateTitle();
    }

    private void loadMediaStore() {
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] cols = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        try (Cursor c = getContentResolver().query(uri, cols, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) add(c.getString(0), c.getString(1));
        } catch (RuntimeException e) {
            // no media provider or no permission to read it: the folders below still count
        }
    }

    private void scan(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            if (f.isDirectory()) {
                if (depth > 0) scan(f, depth - 1);
                continue;
            }
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if ((video ? VIDEO_EXT : IMAGE_EXT).contains(ext)) add(name, f.getAbsolutePath());
        }
    }

    private void add(String id, String path) {
        if (path == null || !paths.add(path)) return;
        medias.add(video ? new VideoMedia(id, path) : new ImageMedia(id, path));
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(12), dp(8), dp(12), dp(8));
        title = new TextView(this);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (config.getMaxCount() > 1) {
            Button ok = new Button(this);
            ok.setText("确定");
            ok.setOnClickListener(v -> finishWith(selected));
            bar.addView(ok);
        }
        root.addView(bar);

        ListView list = new ListView(this);
        if (config.getCameraRes() != 0 && !video) {
            TextView camera = new TextView(this);
            camera.setText("拍照");
            camera.setGravity(Gravity.CENTER_VERTICAL);
            camera.setCompoundDrawablePadding(dp(12));
            camera.setCompoundDrawablesWithIntrinsicBounds(config.getCameraRes(), 0, 0, 0);
            camera.setPadding(dp(12), dp(8), dp(12), dp(8));
            camera.setOnClickListener(v -> openCamera());
            list.addHeaderView(camera, null, false);
        }
        adapter = new MediaAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPick((BaseMedia) parent.getItemAtPosition(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * Single mode here returns the clicked image at once and never uses the cropper held by
     * BoxingCrop, unlike Boxing, which first starts that cropper when its config carries a crop
     * option.
     */
    private void onPick(BaseMedia media) {
        if (config.getMaxCount() == 1) {
            selected.clear();
            selected.add(media);
            finishWith(selected);
            return;
        }
        if (!selected.remove(media)) {
            if (selected.size() >= config.getMaxCount()) {
                Toast.makeText(this, "最多选择" + config.getMaxCount() + "个", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(media);
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    private void updateTitle() {
        title.setText((video ? "选择视频" : "选择图片") + " (" + selected.size() + "/" + config.getMaxCount() + ")");
    }

    private void finishWith(ArrayList<BaseMedia> result) {
        if (result.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, new ArrayList<>(result)));
        }
        finish();
    }

    private void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera Intent is sent without MediaStore.EXTRA_OUTPUT, so the camera app hands back
        // only a small thumbnail Bitmap under "data", and the JPEG saved below is that thumbnail.
        // Boxing instead has the camera write the full-size photo to a file.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) return;
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir != null ? dir : getFilesDir(), "boxing_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ImageMedia media = new ImageMedia(file.getName(), file.getAbsolutePath());
        paths.add(media.getPath());
        medias.add(0, media);
        onPick(media);
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public BaseMedia getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(BoxingActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(12), dp(4), dp(12), dp(4));
                ImageView thumb = new ImageView(BoxingActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(thumb, new LinearLayout.LayoutParams(dp(64), dp(64)));
                TextView name = new TextView(BoxingActivity.this);
                name.setPadding(dp(12), 0, 0, 0);
                row.addView(name);
            }
            BaseMedia media = getItem(position);
            ImageView thumb = (ImageView) row.getChildAt(0);
            // Videos get a fixed play icon here, unlike Boxing's picker, which shows each video's
            // own thumbnail.
            if (video) thumb.setImageResource(android.R.drawable.ic_media_play);
            else BoxingMediaLoader.getInstance().displayThumbnail(thumb, media.getPath(), dp(64), dp(64));
            boolean on = selected.contains(media);
            ((TextView) row.getChildAt(1)).setText((on ? "✓ " : "") + new File(media.getPath()).getName());
            row.setBackgroundColor(on ? 0xFFD6E8FF : 0);
            return row;
        }
    }
}
