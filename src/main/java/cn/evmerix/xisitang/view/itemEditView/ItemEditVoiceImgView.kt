/*
 * A compound edit view that combines a text field, a nine-image grid and a voice area that
 * records, plays back, deletes and uploads one clip. When a recording finishes, its path and
 * duration are stored and the view switches from the record button to the playback row. A playback
 * click drives the shared StarrySky player, and that player's events start or stop the progress
 * timer and the recording animation. startUpload uploads the audio first and then the images, and
 * hands both results to one callback. initPlayAudio runs in init, so the player listener exists
 * before onAttachedToWindow registers it; onDetachedFromWindow unregisters it.
 */
package cn.evmerix.xisitang.view.itemEditView

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.dralero.figo.oss.OssUploadBean
import cn.dralero.figo.oss.OssUploadsService
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.audio.AudioRecordButton
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.reuse.util.CommonUtil
import cn.evmerix.xisitang.view.nineImageView.EditNineImageView

import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.control.OnPlayerEventListener
import com.lzx.starrysky.provider.SongInfo
import com.lzx.starrysky.utils.TimerTaskManager

import kotlinx.android.synthetic.main.item_edit_voice_img_view.view.*

import java.util.ArrayList

/**
 * 编辑可添加的文本和图片，和语音
 */
class ItemEditVoiceImgView @JvmOverloads constructor(context: Context, attrs: AttributeSet?= null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {
    /**
     * Tag for the Log.d calls made when an upload fails.
     */
    private var TAG = ItemEditVoiceImgView::class.java.name

    /**
     * 音频本地地址
     */
    var audioLocalPath = ""
        /**
         * The JVM names keep these accessors apart from the explicit
         * getAudioLocalPath/setAudioLocalPath functions below, which would otherwise have the same
         * JVM signatures.
         */
        @JvmName("audioLocalPathValue") get
        @JvmName("audioLocalPathAssign") set

    /**
     * 音频上传成功后的地址
     */
    var audioUpSuccessPath = ""
        /**
         * Cleared by startUpload and by delete. upAudio sets it to the URL built from the OSS
         * path, or copies audioLocalPath when that path is already remote or empty.
         */
        @JvmName("audioUpSuccessPathValue") get
        @JvmName("audioUpSuccessPathAssign") set

    /**
     * 音频时长
     */
    var audioDuration:Long = 0
        /**
         * Duration in milliseconds from the recorder. The delete click does not reset it.
         */
        @JvmName("audioDurationValue") get
        @JvmName("audioDurationAssign") set

    /**
     * 上传成功的图片
     */
    private var imgSuccessPaths = mutableListOf<String>()


    /**
     * Receives record, delete and image-delete events. It is null until setEventListener is
     * called, and the safe calls skip it until then.
     */
    private var listener: EventListener? = null
    /**
     * Created in initPlayAudio. Its update task writes the player position into tvVoice while
     * playback runs.
     */
    lateinit var mTimerTask: TimerTaskManager

    /**
     * Made in initPlayAudio(); it listens to the shared player while the view is attached.
     */
    private lateinit var mPlayerEventListener: OnPlayerEventListener

    /**
     * 结束了
     */
    private var isHaveSuccess = false

    init {
        inflate(context, R.layout.item_edit_voice_img_view, this)
        // A null path returns early, so the record button stays visible and no add event is sent.
        imVoice.setAudioFinishRecorderListener(object : AudioRecordButton.AudioFinishRecorderListener {
                override fun onFinished(durationMs: Long, path: String?) {
                    if (path == null)
                        return
                    audioDuration = durationMs
                    audioLocalPath = path
                    setVoiceCompleteStatus(true)
                    setTvVoice(CommonUtil.formatTimeSS(durationMs))
                    listener?.onAddVoiceListener()
                }

            })
        // Clears both audio paths, stops the shared player, shows the record button again, and
        // releases and cancels the recorder.
        setImDeleteClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    audioLocalPath = ""
                    audioUpSuccessPath = ""
                    listener?.onDeleteListener()

                    StarrySky.with().stopMusic()
                    setVoiceCompleteStatus(false)
                    getVoiceManage().getAudioManagerRelease()
                    getVoiceManage().getAudioManagerCancel()
                }

            })
        // Must run in init, because onAttachedToWindow reads the lateinit mPlayerEventListener.
        initPlayAudio()

        // Image removals inside the grid are only forwarded to the outer listener.
        nineImageView.setEventListener(object : EditNineImageView.EventListener {

                override fun onPhotoDelete() {
                    listener?.onImageDelete()
                }
            })
    }

    /**
     * 暂停或继续播放动画
     * */
    private fun pauseRecordingAnimation(isStop: Boolean) {
        // Casts the background to AnimationDrawable, so any other background throws a
        // ClassCastException. Stopping here keeps the current frame visible.
        val iv_recording = findViewById<ImageView>(R.id.iv_recording)
        val animation = iv_recording.background as AnimationDrawable
        if (isStop) {
            animation.stop()
        } else {
            animation.start()
        }
    }

    /**
     * 停止播放动画并回到第一帧，或开始播放动画
     * */
    private fun stopRecordingAnimation(isStop: Boolean) {
        val iv_recording = findViewById<ImageView>(R.id.iv_recording)
        val animation = iv_recording.background as AnimationDrawable
        if (isStop) {
            // Goes back to the first frame before stopping, so a stopped or finished clip shows
            // the idle frame, unlike a pause.
            animation.selectDrawable(0)
            animation.stop()
        } else {
            animation.start()
        }
    }

    /**
     * 初始化播放进度定时任务、播放事件监听和播放点击
     * */
    private fun initPlayAudio() {
        mTimerTask = TimerTaskManager()
        // Only the current position is shown. For example, playingPosition 65000 ms is passed to
        // CommonUtil.formatTimeSS as 65000.
        mTimerTask.setUpdateProgressTask(object : Runnable {
            override fun run() {
                val currPos = StarrySky.with().playingPosition
                val totalDuration = StarrySky.with().duration
                val bufferedPos = StarrySky.with().bufferedPosition
                setTvVoice(CommonUtil.formatTimeSS(currPos))
            }
        })
        // Added when the view is attached and removed when it is detached.
        mPlayerEventListener = object : OnPlayerEventListener {
            override fun onBuffering() {

            }

            // Stops the progress updates and replaces the time text with an error label.
            override fun onError(errorCode: Int, errorMsg: String?) {
                mTimerTask.stopToUpdateProgress()
                setTvVoice("错误")
            }

            override fun onMusicSwitch(songInfo: SongInfo?) {
            }

            // Stopping the player here means the next click is neither playing nor paused, so it
            // starts again through playMusicById. The text then shows the total duration.
            override fun onPlayCompletion(songInfo: SongInfo?) {
                StarrySky.with().stopMusic()
                setTvVoice(CommonUtil.formatTimeSS(StarrySky.with().duration))
                mTimerTask.stopToUpdateProgress()
                stopRecordingAnimation(true)
            }

            // A pause halts the timer and freezes the animation on its current frame.
            override fun onPlayerPause() {
                mTimerTask.stopToUpdateProgress()
                pauseRecordingAnimation(true)
            }

            // Starts the progress timer and the animation.
            override fun onPlayerStart() {
                mTimerTask.startToUpdateProgress()
                stopRecordingAnimation(false)
            }

            // A stop halts the timer and resets the animation to its first frame.
            override fun onPlayerStop() {
                mTimerTask.stopToUpdateProgress()
                stopRecordingAnimation(true)
            }
        }

        setPlayAudioClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no recording there is nothing to play, so the click is ignored.
                if (TextUtils.isEmpty(audioLocalPath))
                    return
                // The local path serves as both the song id and the URL. The playlist is replaced
                // with this single song on every click.
                val songInfo = SongInfo()
                songInfo.songId = audioLocalPath
                songInfo.songUrl = audioLocalPath
                StarrySky.with().updatePlayList(mutableListOf(songInfo))

                // The click works as a toggle: playing pauses, paused resumes, and anything else
                // starts this song by id.
                if (StarrySky.with().isCurrMusicIsPlaying(songInfo.songId)) {
                    StarrySky.with().pauseMusic()
                } else if (StarrySky.with().isCurrMusicIsPaused(songInfo.songId)) {
                    StarrySky.with().playMusic()
                } else {
                    StarrySky.with().playMusicById(songInfo.songId)
                }
            }

        })


    }

    fun setEditHint(str: String?) {
        edContent.hint = str
    }

    fun setEditContent(str: String?) {
        edContent.setText(str)
    }

    fun setTvVoice(str: String?) {
        tvVoice.text = str
    }
    /**
     * Treats the number as milliseconds and formats it. A null value becomes 0.
     */
    fun setTvVoice(str: Int?) {
        tvVoice.text = CommonUtil.formatTimeSS(str?.toLong()?:0)
    }
    fun getEditContent():String{
        return edContent.text.toString()
    }
    fun getEdit():EditText{
        return edContent
    }

    // Property and accessor forms for the callers that use them (.edit, .editContent, .images,
    // getAudioLocalPath() …); the JVM names keep them apart.
    val edit: EditText
        @JvmName("editProperty") get() = getEdit()
    val editContent: String
        @JvmName("editContentProperty") get() = getEditContent()
    val images: ArrayList<String>
        @JvmName("imagesProperty") get() = getImages()

    fun getAudioLocalPath(): String = audioLocalPath

    /**
     * Null is stored as an empty string, so the isEmpty checks in the play click and in upAudio
     * work.
     */
    fun setAudioLocalPath(path: String?) {
        audioLocalPath = path ?: ""
    }

    fun getAudioDuration(): Long = audioDuration

    /**
     * The Int is widened to Long, and the value is kept in milliseconds.
     */
    fun setAudioDuration(duration: Int) {
        audioDuration = duration.toLong()
    }

    fun setAudioUpSuccessPath(path: String?) {
        audioUpSuccessPath = path ?: ""
    }

    fun setImAudioClick(click: View.OnClickListener) {
        imVoice.setOnClickListener(click)
    }

    fun setPlayAudioClick(click: View.OnClickListener) {
        raVoice.setOnClickListener(click)
    }


    fun setImDeleteClick(click: View.OnClickListener) {
        imDelete.setOnClickListener(click)
    }

    /**
     * @param isHaveVoice 是否有录音,false是没有，true 是有
     * */
    fun setVoiceCompleteStatus(isHaveVoice: Boolean) {
        // Exactly one of the record button and the playback row is visible.
        imVoice.visibility = if (isHaveVoice) View.GONE else View.VISIBLE
        raVoice.visibility = if (isHaveVoice) View.VISIBLE else View.GONE
    }

    fun getVoiceManage(): AudioRecordButton {
        return imVoice
    }

    /**
     * 设置图片
     */
    fun setImages(images: Array<String>) {
        nineImageView.setData(images)
    }

    /**
     * 获取图片
     */

    fun getImages(): ArrayList<String> {
        return nineImageView.getData()
    }

    /**
     * 提交数据
     */
    fun startUpload(mOssUploadsService: OssUploadsService?, mOnUploadSuccess: OnUploadSuccess?) {
        // Resets the previous results before the chain starts. Audio goes first, and upImg runs
        // from the audio callbacks.
        isHaveSuccess = false
        audioUpSuccessPath = ""
        imgSuccessPaths.clear()
        upAudio(mOssUploadsService, mOnUploadSuccess)
    }

    private fun upAudio(mOssUploadsService: OssUploadsService?, mOnUploadSuccess: OnUploadSuccess?) {
        // A path starting with "http" counts as already uploaded and is copied as it is. An empty
        // path also takes the else branch, so the callback gets "" as the audio URL.
        if (!audioLocalPath.startsWith("http") && !TextUtils.isEmpty(audioLocalPath)) {
            // The upload key is the employee id passed through String.format with "%s". A null
            // user or id produces the text "null".
            mOssUploadsService?.startUpload(java.lang.String.format("%s", AppRepository.getUser()?.employee?.id), arrayOf(audioLocalPath), object : OssUploadsService.UploadListener {
                    override fun onProgress(index: Int, progress: Float) {

                    }

                    // The image upload starts only once the audio has finished, so the two uploads
                    // never overlap.
                    override fun onSuccess(index: Int, imageBean: OssUploadBean?) {
                        imageBean?.ossPath?.let {
                            audioUpSuccessPath = ImageLoaderHelper.getAudioUrl(it,context)
                        }
                        upImg(mOssUploadsService,mOnUploadSuccess)
                    }

                    // Go on with the images, so the caller still gets its callback (without an
                    // audio URL).
                    override fun onFail(index: Int, info: String?) {
                        Log.d(TAG, info)
                        // Go on with the images, so the caller still gets its callback (without
                        // an audio URL).
                        upImg(mOssUploadsService, mOnUploadSuccess)
                    }

                    override fun onFinal(images: MutableList<OssUploadBean>?) {

                    }


                })
        } else {
            audioUpSuccessPath = audioLocalPath
            upImg(mOssUploadsService,mOnUploadSuccess)
        }
    }

    private fun upImg(mOssUploadsService: OssUploadsService?, mOnUploadSuccess: OnUploadSuccess?) {
        val localImgPaths = mutableListOf<String>()
        for (i in getImages().indices) {
            if (getImages()[i].startsWith("http")) {
                imgSuccessPaths.add(getImages()[i])
            } else {
                localImgPaths.add(getImages()[i])
            }
        }
        // With no local images there is nothing to upload, so the callback fires at once with the
        // remote paths.
        if (localImgPaths.size == 0) {
            mOnUploadSuccess?.audioAndImgUploadSuccess(audioUpSuccessPath,imgSuccessPaths)
            return
        }
        mOssUploadsService?.startUpload(java.lang.String.format("%s", AppRepository.getUser()?.employee?.id), localImgPaths.toTypedArray(), object : OssUploadsService.UploadListener {
                override fun onProgress(index: Int, progress: Float) {

                }

                // Uploaded URLs are added after the remote ones, in the order of their success
                // callbacks. Items that fail are simply left out.
                override fun onSuccess(index: Int, imageBean: OssUploadBean?) {
                    imageBean?.ossPath?.let {
                        imgSuccessPaths.add(ImageLoaderHelper.getImageUrl(it,context))
                    }
                }

                override fun onFail(index: Int, info: String?) {
                    Log.d(TAG, info)
                }

                // onFinal comes after all items, so the callback fires once with whatever
                // succeeded.
                override fun onFinal(images: MutableList<OssUploadBean>?) {
                    mOnUploadSuccess?.audioAndImgUploadSuccess(audioUpSuccessPath, imgSuccessPaths)
                }

            })
    }

    public fun setEventListener(l: EventListener) {
        listener = l
    }

    /**
     * Callbacks for recording changes and image removal. Set it through setEventListener.
     */
    interface EventListener {
        //新增录音
        fun onAddVoiceListener()

        //删除录音
        fun onDeleteListener()
        fun onImageDelete()
    }

    /**
     * Receives the audio URL, which may be empty, and the image URLs at the end of startUpload.
     */
    interface OnUploadSuccess {
        fun audioAndImgUploadSuccess(audioUrl: String, imgsUrl: MutableList<String>)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lets this view react to the shared player's events while it is attached.
        StarrySky.with().addPlayerEventListener(mPlayerEventListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the shared player when the view leaves the window, so playback started here does
        // not outlive it, and stops listening to it.
        StarrySky.with().stopMusic()
        StarrySky.with().removePlayerEventListener(mPlayerEventListener)
        // Stops the timer as well, so the update task no longer touches tvVoice after detaching.
        mTimerTask.stopToUpdateProgress()
    }

    fun setSuccessUploadPath(url:String?){
        // Stores the URL after passing it through ImageLoaderHelper.getAudioUrl, just as upAudio
        // does for uploaded audio.
        audioUpSuccessPath = ImageLoaderHelper.getAudioUrl(url,context)
    }
    fun setLocalPath(url:String?){
        // The local path also goes through getAudioUrl. If the result starts with "http", upAudio
        // skips uploading it.
        audioLocalPath = ImageLoaderHelper.getAudioUrl(url,context)
    }
    fun setAudioDuration(duration:Long?){
        // A null duration becomes 0.
        audioDuration = duration?:0
    }
}
