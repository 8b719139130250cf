/*
 * Shows a single chapter resource as a video in a GSY player, with the resource name underneath.
 * The start helper puts the bean into the intent under "bean". init reads it back, configures the
 * player and then hands the player the resource URL. An OrientationUtils instance stays disabled
 * until the video is prepared. After that, the fullscreen button and the quit-fullscreen callback
 * use it to switch orientation, and it is released on destroy. Lifecycle callbacks pause, resume
 * and finally release all GSY videos, and a back press first leaves landscape before finishing.
 */
package cn.evmerix.xisitang.ui.classes

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.course.ChapterResourceRelationBean
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import kotlinx.android.synthetic.main.activity_video_preview.*

/**
 *  视频预览
 */
class VideoPreviewActivity : BaseHeadBarActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_video_preview
    }

    // Created in initGSYPlayer and null before that runs, which is why the lifecycle and back
    // handlers use null-safe calls on it.
    private var mOrientationUtils: OrientationUtils? = null

    // Read from the intent in init; if the "bean" extra is missing it stays null, so the video
    // URL, thumbnail source and name all become null.
    private var mChapterResourceRelationBean: ChapterResourceRelationBean? = null

    override fun init(savedInstanceState: Bundle?) {
        // Must come before initGSYPlayer, because that method reads this bean to load the
        // thumbnail.
        mChapterResourceRelationBean = intent.getParcelableExtra("bean")
        initGSYPlayer()
        // Runs after initGSYPlayer has released and reset the player; true asks GSY to cache while
        // playing, and the title is empty because the player's own title view is hidden.
        gsy_video.setUp(mChapterResourceRelationBean?.resourceUrl, true, "")
        tv_name.text = mChapterResourceRelationBean?.document?.name
    }

    private fun initGSYPlayer() {
        mOrientationUtils = OrientationUtils(this, gsy_video)
        // Orientation handling stays off until onPrepared enables it, so rotation cannot act on
        // the player before a video is ready.
        mOrientationUtils?.isEnable = false
        // Release and reset clear any earlier playback state before the new settings and the URL
        // are applied.
        gsy_video.release()
        gsy_video.onVideoReset()
        gsy_video.setIsTouchWiget(true)
        gsy_video.isRotateViewAuto = false
        gsy_video.isLockLand = false
        gsy_video.setAutoFullWithSize(true)
        gsy_video.setShowFullAnimation(false)
        gsy_video.setNeedLockFull(true)
        gsy_video.isNeedShowWifiTip = false

        // 设置缩略图
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Loads the cover image from the resource URL itself, with ic_default_image as the
        // fallback, and the view then becomes the player's thumbnail.
        ImageLoaderHelper.loadImage(this, mChapterResourceRelationBean?.resourceUrl, imageView, R.drawable.ic_default_image)
        gsy_video.thumbImageView = imageView

        gsy_video.setVideoAllCallBack(object : GSYSampleCallBack(), VideoAllCallBack {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                Log.d("onPrepared", "")
                // From here on OrientationUtils may react, so fullscreen and back handling can
                // switch orientation.
                mOrientationUtils?.isEnable = true
            }

            override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                super.onClickStartIcon(url, *objects)
                Log.d("onClickStartIcon", "")
            }

            override fun onClickResume(url: String?, vararg objects: Any?) {
                super.onClickResume(url, *objects)
                Log.d("onClickResume", "")
            }

            override fun onClickStop(url: String?, vararg objects: Any?) {
                super.onClickStop(url, *objects)
                Log.d("onClickStop", "")
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                if (mOrientationUtils != null) {
                    // Restores the orientation held by OrientationUtils when the player leaves its
                    // fullscreen window.
                    mOrientationUtils?.backToProtVideo()
                }
            }

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
            }

        })

        gsy_video.fullscreenButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Orientation is switched first, then the fullscreen window is opened with both
                // flags set.
                mOrientationUtils?.resolveByClick()
                gsy_video.startWindowFullscreen(this@VideoPreviewActivity, true, true)
            }
        })

        // hide back button and title in GSYPlayer
        gsy_video.backButton.visibility = View.GONE
        gsy_video.titleTextView.visibility = View.GONE
        gsy_video.fullscreenButton.setImageResource(R.drawable.ic_adjustment_white)
    }


    override fun onPause() {
        super.onPause()
        gsy_video.onVideoPause()
    }


    override fun onResume() {
        super.onResume()
        gsy_video.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video held by the global GSY manager, not only this view, so playback
        // cannot outlive the activity.
        GSYVideoManager.releaseAllVideos()
        if (mOrientationUtils != null) {
            mOrientationUtils?.releaseListener()
        }
    }

    override fun onBackPressed() {
        //先返回正常状态
        if (mOrientationUtils != null && mOrientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Reuses the fullscreen button's handler, so resolveByClick runs, and returns without
            // finishing the activity.
            gsy_video.fullscreenButton.performClick()
            return
        }
        //释放所有
        gsy_video.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    companion object {

        /**
         * Writes the bean to the "bean" extra that init reads back.
         */
        fun start(context: Context, bean: ChapterResourceRelationBean) {
            val intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }
}
