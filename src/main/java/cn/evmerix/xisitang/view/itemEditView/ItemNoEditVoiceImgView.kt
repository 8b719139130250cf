/*
 * A RelativeLayout that shows a text field, a nine-image grid, a checkbox and a voice row, and
 * plays one audio clip through the shared StarrySky player. Its setters look up child views by id
 * on each call and change their text, visibility or click listeners. The constructor inflates the
 * layout before initPlayAudio builds the progress timer, the player listener and the voice-row
 * click handler, because those look up children. Tapping the voice row loads this clip as a
 * one-song playlist and starts, pauses or resumes it. The listener is registered only while the
 * view is attached, and each callback first checks that the player's current song is this view's
 * clip.
 */
package cn.evmerix.xisitang.view.itemEditView

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.reuse.util.CommonUtil
import cn.evmerix.xisitang.view.nineImageView.NineImageView

import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.control.OnPlayerEventListener
import com.lzx.starrysky.provider.SongInfo
import com.lzx.starrysky.utils.TimerTaskManager

import java.util.ArrayList

//图片组加音频的自定义控件
class ItemNoEditVoiceImgView : RelativeLayout {

    /**
     * An empty path means no clip: taps on the voice row do nothing and isOwnSong() returns false,
     * so player events are ignored.
     */
    private var audioLocalPath = ""
    /**
     * Created in initPlayAudio() during construction. While running, it writes the player's
     * position into the voice label. It is stopped on pause, stop, completion, error and detach.
     */
    lateinit var mTimerTask: TimerTaskManager

    /**
     * Made in initPlayAudio(); it listens to the shared player while the view is attached.
     */
    private lateinit var mPlayerEventListener: OnPlayerEventListener

    /**
     * A null path is ignored, so the previous path and label stay.
     */
    fun setAudioLocalPath(audioPath: String?) {
        audioPath?.let {
            audioLocalPath = it
            setTvVoice("点击播放")
        }
    }

    fun setEditHint(str: String?) {
        val ed: EditText = findViewById(R.id.edContent)
        ed.hint = str
    }

    fun setEditContent(str: String?) {
        val ed: EditText = findViewById(R.id.edContent)
        ed.setText(str)
    }

    fun setTvVoice(str: String?) {
        val tv: TextView = findViewById(R.id.tvVoice)
        tv.text = str
    }

    /**
     * Null counts as 0, and the number is passed to CommonUtil.formatTimeSS as a Long.
     */
    fun setTvVoice(str: Int?) {
        val tv: TextView = findViewById(R.id.tvVoice)
        tv.text = CommonUtil.formatTimeSS((str ?: 0).toLong())
    }

    fun getEditContent(): String {
        val ed: EditText = findViewById(R.id.edContent)
        return ed.text.toString()
    }

    fun setImVoiceClick(click: OnClickListener) {
        val imVoice: ImageView = findViewById(R.id.imVoice)
        imVoice.setOnClickListener(click)
    }

    /**
     * This is the same raVoice view that setPlayAudioClick uses, so calling it replaces the
     * play/pause handler installed by the constructor.
     */
    fun setPlayVoiceClick(click: OnClickListener) {
        val raVoice: RelativeLayout = findViewById(R.id.raVoice)
        raVoice.setOnClickListener(click)
    }

    fun setImDeleteClick(click: OnClickListener) {
        val imDelete: ImageView = findViewById(R.id.imDelete)
        imDelete.setOnClickListener(click)
    }

    fun isShowCheckBox(isShow: Boolean) {
        val checkBox: CheckBox = findViewById(R.id.checkbox)
        checkBox.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun getCheckBox(): CheckBox {
        return findViewById(R.id.checkbox)
    }

    fun setVoiceStatus(isHaveVoice: Boolean) {
        val raVoice: RelativeLayout = findViewById(R.id.raVoice)
        raVoice.visibility = if (isHaveVoice) View.VISIBLE else View.GONE
    }

    /**
     * Assigning paint flags replaces all of them: a cancelled item gets strike-through plus
     * anti-alias, otherwise every flag is cleared.
     */
    fun setEditline(isCancel: Boolean) {
        val ed: EditText = findViewById(R.id.edContent)
        if (isCancel) {
            ed.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        } else {
            ed.paint.flags = 0
        }
        if (isCancel) {
            ed.setTextColor(ContextCompat.getColor(context, R.color.black4))
        } else {
            ed.setTextColor(ContextCompat.getColor(context, R.color.black1))
        }
        // Setting the same text again makes the field redraw with the new paint flags and colour.
        ed.setText(ed.text)
    }

    /**
     * The grid is made visible even when the list is empty.
     */
    fun setImgs(list: ArrayList<String>) {
        val nineImageView: NineImageView = findViewById(R.id.nineImageView)
        nineImageView.visibility = View.VISIBLE
        nineImageView.setData(list)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflating must come before initPlayAudio(), which looks up raVoice to attach the click
     * handler.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_no_edit_voice_img_view, this)
        initPlayAudio()
    }


    /**
     * 暂停播放动画
     *
     * @param isPause true ,暂停动画；false，继续播放动画
     */
    private fun pauseRecordingAnimation(isPause: Boolean) {
        val iv: ImageView = findViewById(R.id.iv_recording)
        // The cast needs iv_recording's background to be an AnimationDrawable; any other
        // background throws ClassCastException.
        val mRecordedAnimation = iv.background as AnimationDrawable
        if (isPause) {
            mRecordedAnimation.stop()
        } else {
            mRecordedAnimation.start()
        }
    }

    /**
     * 停止播放语音动画
     *
     * @param isStop true, 结束动画；false，开始动画
     */
    private fun stopRecordingAnimation(isStop: Boolean) {
        val iv: ImageView = findViewById(R.id.iv_recording)
        val mRecordedAnimation = iv.background as AnimationDrawable

        if (isStop) {
            // Frame 0 is selected before stopping, so a finished or stopped clip shows the first
            // frame, whereas pausing keeps the current frame.
            mRecordedAnimation.selectDrawable(0)
            mRecordedAnimation.stop()
        } else mRecordedAnimation.start()
    }

    //音频播放
    private fun initPlayAudio() {
        mTimerTask = TimerTaskManager()

        // While running, the task shows the current playing position formatted by
        // CommonUtil.formatTimeSS.
        mTimerTask.setUpdateProgressTask {
            val currPos: Long = StarrySky.with().getPlayingPosition()
            val duration: Long = StarrySky.with().getDuration()
            val bufferPos: Long = StarrySky.with().getBufferedPosition()
            setTvVoice(CommonUtil.formatTimeSS(currPos))
        }

        // The listener is added when the view is attached and removed when it is detached. The
        // player's events are for its current song, so a view reacts only when that is its own.
        mPlayerEventListener = object : OnPlayerEventListener {
                override fun onPlayerStart() {
                    if (!isOwnSong()) return
                    mTimerTask.startToUpdateProgress()
                    stopRecordingAnimation(false)
                }

                override fun onPlayerPause() {
                    if (!isOwnSong()) return
                    mTimerTask.stopToUpdateProgress()
                    pauseRecordingAnimation(true)
                }

                override fun onPlayerStop() {
                    if (!isOwnSong()) return
                    mTimerTask.stopToUpdateProgress()
                    stopRecordingAnimation(true)

                    setTvVoice("点击播放")
                }

                override fun onMusicSwitch(song: SongInfo?) {
                }

                // At completion the player is stopped explicitly, the timer and animation are
                // reset, and the label returns to its idle prompt.
                override fun onPlayCompletion(song: SongInfo?) {
                    if (!isOwnSong()) return
                    StarrySky.with().stopMusic()
                    setTvVoice(CommonUtil.formatTimeSS(StarrySky.with().getDuration()))
                    mTimerTask.stopToUpdateProgress()
                    stopRecordingAnimation(true)
                    setTvVoice("点击播放")
                }

                override fun onBuffering() {
                    Log.d("StarrySky", "onBuffering")
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    if (!isOwnSong()) return
                    mTimerTask.stopToUpdateProgress()
                    setTvVoice("错误")
                }
            }
        // With one clip, the first tap finds it neither playing nor paused and calls
        // playMusicById. A second tap while it plays pauses it, and a third tap resumes it.
        setPlayAudioClick(OnClickListener {
            if (TextUtils.isEmpty(audioLocalPath)) {
                return@OnClickListener
            }
            val songInfo = SongInfo()
            // The same URL serves as both id and play address, which lets isOwnSong() compare
            // nowPlayingSongId with getAudioUrl of the path.
            songInfo.songId = ImageLoaderHelper.getAudioUrl(audioLocalPath, context) // 歌曲 id
            songInfo.songUrl = ImageLoaderHelper.getAudioUrl(audioLocalPath, context) // 歌曲播放地址

            // Each tap replaces the player's playlist with just this clip.
            StarrySky.with().updatePlayList(mutableListOf(songInfo))

            if (StarrySky.with().isCurrMusicIsPlaying(songInfo.getSongId())) {
                StarrySky.with().pauseMusic()
            } else if (StarrySky.with().isCurrMusicIsPaused(songInfo.getSongId())) {
                StarrySky.with().playMusic()

            } else {
                StarrySky.with().playMusicById(songInfo.getSongId())
            }
        })
    }

    fun setPlayAudioClick(click: OnClickListener) {
        val voiceRL: RelativeLayout = findViewById(R.id.raVoice)
        voiceRL.setOnClickListener(click)
    }

    private fun isOwnSong(): Boolean {
        // Both sides go through getAudioUrl, so a view matches only when the player's current song
        // id equals the id it set in the click handler.
        return !TextUtils.isEmpty(audioLocalPath) && StarrySky.with().nowPlayingSongId == ImageLoaderHelper.getAudioUrl(audioLocalPath, context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The player is shared, so several attached views can be listening at once. That is why
        // each callback filters with isOwnSong().
        StarrySky.with().addPlayerEventListener(mPlayerEventListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is removed and the timer stopped, so a detached view no longer reacts to
        // player events.
        StarrySky.with().removePlayerEventListener(mPlayerEventListener)
        mTimerTask.stopToUpdateProgress()
    }

}
