// Stand-in for GSYVideoPlayer's player view (not served): thumb, start, back, title and fullscreen views; no decoding.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * The start button walks normal -> playing -> paused -> playing, firing onClickStartIcon and
 * onPrepared, onClickStop, onClickResume as a player would; the thumb shows until playback
 * starts. startWindowFullscreen toggles the activity's fullscreen flag (onEnterFullscreen /
 * onQuitFullscreen). The display flags (touch, rotate, lock, wifi tip) are kept but have no effect.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private enum State { NORMAL, PLAYING, PAUSED }

    private final FrameLayout thumbContainer;
    private final ImageView startButton;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final TextView titleTextView;
    private View thumb;
    private VideoAllCallBack callBack;
    private String url;
    private State state = State.NORMAL;
    private boolean pausedByLifecycle;
    private boolean fullscreen;
    private boolean rotateViewAuto = true, lockLand, needShowWifiTip = true;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int dp = (int) getResources().getDisplayMetrics().density;
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> clickStart());
        addView(startButton, new LayoutParams(56 * dp, 56 * dp, Gravity.CENTER));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(40 * dp, 40 * dp, Gravity.TOP | Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, 40 * dp, Gravity.TOP | Gravity.START);
        tp.leftMargin = 44 * dp;
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleTextView, tp);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(40 * dp, 40 * dp, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * The cacheWithPlay flag is ignored in this stub, whereas GSYVideoPlayer uses it to cache the
     * stream to disk while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        GSYVideoManager.register(this);
        show(State.NORMAL);
        return !TextUtils.isEmpty(url);
    }

    private void show(State s) {
        state = s;
        thumbContainer.setVisibility(s == State.NORMAL ? VISIBLE : GONE);
        startButton.setImageResource(s == State.PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void clickStart() {
        if (state == State.NORMAL) {
            if (callBack != null) callBack.onClickStartIcon(url, titleTextView.getText(), this);
            if (TextUtils.isEmpty(url)) return;
            show(State.PLAYING);
            if (callBack != null) callBack.onPrepared(url, titleTextView.getText(), this);
        } else if (state == State.PLAYING) {
            show(State.PAUSED);
            if (callBack != null) callBack.onClickStop(url, titleTextView.getText(), this);
        } else {
            show(State.PLAYING);
            if (callBack != null) callBack.onClickResume(url, titleTextView.getText(), this);
        }
    }

    public void release() {
        show(State.NORMAL);
    }

    public void onVideoReset() {
        show(State.NORMAL);
    }

    public void onVideoPause() {
        pausedByLifecycle = state == State.PLAYING;
        if (pausedByLifecycle) show(State.PAUSED);
    }

    public void onVideoResume() {
        if (pausedByLifecycle && state == State.PAUSED) show(State.PLAYING);
        pausedByLifecycle = false;
    }

    /**
     * GSYVideoPlayer builds a separate full-window player, adds it to the window and returns that
     * copy, and it hides the action bar when actionBar is true. This stub ignores actionBar,
     * returns this same view, and each call flips between entering and leaving fullscreen.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullscreen = !fullscreen;
        if (context instanceof Activity && statusBar) {
            if (fullscreen) ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (callBack != null) {
            if (fullscreen) callBack.onEnterFullscreen(url, titleTextView.getText(), this);
            else callBack.onQuitFullscreen(url, titleTextView.getText(), this);
        }
        return this;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public View getThumbImageView() {
        return thumb;
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumb = view;
        if (view != null) thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getStartButton() {
        return startButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public boolean isRotateViewAuto() {
        return rotateViewAuto;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public boolean isLockLand() {
        return lockLand;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    /**
     * Ignored in this stub. In GSYVideoPlayer it lets fullscreen choose landscape or portrait from
     * the video's width and height.
     */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    /**
     * Ignored in this stub. GSYVideoPlayer animates the change into and out of fullscreen when
     * this is on.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    public boolean isNeedShowWifiTip() {
        return needShowWifiTip;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }
}
