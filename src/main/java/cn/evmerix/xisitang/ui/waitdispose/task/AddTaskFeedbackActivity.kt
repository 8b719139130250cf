/*
 * Lets the user create a new task feedback or edit an existing one, made of required text plus
 * optional audio and images. The static start overloads pass the task id, a create/edit flag and,
 * when editing, the feedback as JSON. init reads these, fills the editor in edit mode and binds
 * OssUploadsService. Save is enabled only while the text is non-empty. Saving has itemEditVoice
 * upload the media through the bound service, builds a TaskFeedbackPostBean from the returned
 * URLs, and sends it to the create or update endpoint, finishing with RESULT_OK on success.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.dralero.figo.oss.OssUploadsService
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.event.UpdateTaskDetailEvent
import cn.evmerix.xisitang.http.bean.EmptyBean
import cn.evmerix.xisitang.http.bean.task.FeedBackBean
import cn.evmerix.xisitang.http.bean.task.FeedbackResourceListBean
import cn.evmerix.xisitang.http.bean.task.ResourceType
import cn.evmerix.xisitang.http.bean.task.TaskFeedbackPostBean
import cn.evmerix.xisitang.http.repository.TaskRepository
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.reuse.photo.PhotoPickerHelper
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.view.itemEditView.ItemEditVoiceImgView
import cn.evmerix.xisitang.view.nineImageView.EditNineImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_task_feedback.*

import org.greenrobot.eventbus.EventBus

class AddTaskFeedbackActivity : BaseHeadBarActivity() {
    companion object {
        /**
         * Request codes the caller's onActivityResult can use to tell a finished create from a
         * finished edit.
         */
        val REQUEST_CREATE_TASK_FEEDBACK = 1000
        val REQUEST_EDIT_TASK_FEEDBACK = 1001
        /**
         * Create mode: only the task id is passed, so init leaves feedBackBean null.
         */
        fun start(context: Activity, taskId: Int) {
            val intent = Intent(context, AddTaskFeedbackActivity::class.java)
            intent.putExtra("taskId", taskId)
            intent.putExtra("isCreate", true)
            context.startActivityForResult(intent, REQUEST_CREATE_TASK_FEEDBACK)
        }

        /**
         * Edit mode: the feedback travels as a Gson JSON string under "feedBackBean" and is parsed
         * back in init.
         */
        fun start(context: Activity, taskId: Int?, feedBackBean: FeedBackBean?) {
            val intent = Intent(context, AddTaskFeedbackActivity::class.java)
            intent.putExtra("taskId", taskId)
            intent.putExtra("isCreate", false)
            intent.putExtra("feedBackBean", Gson().toJson(feedBackBean))
            context.startActivityForResult(intent, REQUEST_EDIT_TASK_FEEDBACK)
        }
    }

    override fun getLayoutId() = R.layout.activity_add_task_feedback
    override fun init(savedInstanceState: Bundle?) {
        // A missing task id reads as -1, which shows a toast and calls finish(); finish() does not
        // return, so the rest of init still runs.
        taskID = intent.getIntExtra("taskId", -1)
        isCreateFeedBack = intent.getBooleanExtra("isCreate", true)
        if (taskID == -1) {
            ToastUtils.showShort("无效任务")
            finish()
        }
        // feedBackBean stays null if the JSON extra is absent or empty; initView then shows an
        // empty editor and edit() sends id -1.
        if (!isCreateFeedBack) {
            val feedBackBeanJsonStr = intent.getStringExtra("feedBackBean")
            if (!TextUtils.isEmpty(feedBackBeanJsonStr)) {
                feedBackBean = Gson().fromJson<FeedBackBean?>(feedBackBeanJsonStr, FeedBackBean::class.java)
            }
        }
        // Order matters: initView fills the text before initListener attaches the watcher, so
        // initListener checks the existing text itself to enable Save.
        initHead()
        initView()
        initListener()
        initData()
        // Bound last; mOssUploadsService stays null until onServiceConnected runs.
        initService()
    }

    /**
     * Read by initHead, initView and the upload callback to choose between create and edit
     * behaviour.
     */
    private var isCreateFeedBack = true        // 创建反馈的创建状态

    /**
     * Both branches wire the same save action and differ only in the title.
     */
    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        if (isCreateFeedBack) {
            layoutHeadView.setTitle("添加任务反馈")
            layoutHeadView.setRightText("保存", View.OnClickListener {
                if (readyAndCheckData()) {
                    uploadTaskFeedBackResource()
                }
            })
        } else {
            layoutHeadView.setTitle("编辑任务反馈")
            layoutHeadView.setRightText("保存", View.OnClickListener {
                if (readyAndCheckData())
                    uploadTaskFeedBackResource()
            })
        }
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))
        layoutHeadView.rightText.setPadding(ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f), ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f))
        layoutHeadView.rightText.layoutParams.height = ConvertUtils.dp2px(32f)
        // Save starts disabled and is enabled by the text watcher or by initListener's check of
        // existing text.
        layoutHeadView.rightText.isEnabled = false
    }

    /**
     * Only the text is required; audio and images are optional. Because the watcher also calls
     * this, clearing the text shows the "please enter content" toast while typing, not only on
     * save.
     */
    private fun readyAndCheckData(): Boolean {
        // 准备数据和校验数据
        // 文字
        val str = itemEditVoice.getEdit().text.toString()
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showShort("请输入内容")
            return false
        }
        return true
    }

    private fun initView() {
        // 语音完成状态
        itemEditVoice.setVoiceCompleteStatus(false)
        // 设置编辑的提示文字
        itemEditVoice.setEditHint("输入反馈...")
        // 如果是编辑状态下，展示编辑反馈资料
        if (!isCreateFeedBack) {
            // 接下来就是收集反馈资料
            val imageLists = ArrayList<String>()
            var hasVoice = false

            // A null bean or null resource list becomes an empty list, so the loop does nothing.
            for (temResource in feedBackBean?.feedbackResourceList ?: ArrayList<FeedbackResourceListBean>()) {
                // Image URLs are collected and set together after the loop. Each audio resource
                // overwrites the voice fields, so only the last one stays.
                if (temResource.type == ResourceType.IMAGE.type) {
                    // 图片
                    imageLists.add(ImageLoaderHelper.getAudioUrl(temResource.url, this))
                } else if (temResource.type == ResourceType.AUDIO.type) {
                    // 语音
                    itemEditVoice.setTvVoice(temResource.duration)
                    itemEditVoice.setAudioDuration(temResource.duration.toLong())
                    itemEditVoice.setSuccessUploadPath(temResource.url)
                    // The remote URL is also used as the local path, so the existing recording can
                    // be played without a download.
                    itemEditVoice.setLocalPath(temResource.url)
                    hasVoice = true
                }
            }
            // Called even when there are no images, which resets the image grid to empty.
            itemEditVoice.setImages(imageLists.toTypedArray())
            itemEditVoice.setEditContent(feedBackBean?.content)
            // The voice-complete status shows whether the feedback already had a recording.
            if (!hasVoice) {
                itemEditVoice.setVoiceCompleteStatus(false)
            } else {
                itemEditVoice.setVoiceCompleteStatus(true)
            }
        }
    }

    private fun initListener() {
        itemEditVoice.getEdit().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Rechecked on every edit, so Save turns off as soon as the text is emptied.
                layoutHeadView.rightText.isEnabled = readyAndCheckData()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Covers text restored by initView in edit mode, which was set before the watcher existed.
        if (!TextUtils.isEmpty(itemEditVoice.getEdit().text.toString())) {
            // 有内容，直接保存是可用
            layoutHeadView.rightText.isEnabled = true
        }
    }

    /**
     * Stays -1 only when the task id extra is missing.
     */
    private var taskID = -1    // 反馈的taskID
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result without data is ignored, even with RESULT_OK.
        if (data == null) {
            return
        }
        // Photos from the nine-image picker are compressed before display; an empty result keeps
        // the current images.
        if (resultCode == Activity.RESULT_OK && requestCode == EditNineImageView.REQUSET_SELECT_IMAGE) {
            var resultList = PhotoPickerHelper.getCompressImg(this, data)
            if (resultList.isNotEmpty()) {
                itemEditVoice.setImages(resultList)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds only if initService created a connection.
        val conn = myConn
        if (conn != null) {
            unbindService(conn)
        }
    }

    /**
     * Passed to startUpload as it is, so a save tapped before the service connects passes null.
     */
    var mOssUploadsService: OssUploadsService? = null
    private var myConn: MyConn? = null
    private fun initService() {
        // Reuses an existing connection object rather than creating a second one.
        if (myConn == null) {
            myConn = MyConn()
        }
        this.bindService(Intent(this, OssUploadsService::class.java),
            myConn, Context.BIND_AUTO_CREATE)
    }

    private inner class MyConn : ServiceConnection {
        /**
         * A disconnect does not clear mOssUploadsService, so the old reference is kept.
         */
        override fun onServiceDisconnected(name: ComponentName) {
        }

        override fun onBindingDied(name: ComponentName) {
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder is cast to the service's own Binder class, which returns the service
            // instance.
            mOssUploadsService = (service as OssUploadsService.OssUploadServiceBind).getService()
        }
    }

    private fun uploadTaskFeedBackResource() {
        // The dialog is dismissed only in submit's or edit's observer, after the callback below
        // has fired.
        showProgressDialog()
        itemEditVoice.startUpload(mOssUploadsService, object : ItemEditVoiceImgView.OnUploadSuccess {
            override fun audioAndImgUploadSuccess(recordUrl: String, imgsUrl: MutableList<String>) {
                // 启动提交反馈的接口
                //提交 1 判断好数据内容 2 反馈的资源数据收集
                val taskFeedbackPostBean = TaskFeedbackPostBean()
                taskFeedbackPostBean.setContent(itemEditVoice.getEditContent())
                taskFeedbackPostBean.setTaskId(taskID)
                val temFeedList = ArrayList<FeedbackResourceListBean>()

                // Audio is added only when a recording URL came back, with the view's duration
                // truncated to Int. For example, one recording and two images give three
                // resources, audio first, all tagged with taskID.
                if (!TextUtils.isEmpty(recordUrl)) {
                    // 录音
                    val feedRecord = FeedbackResourceListBean()
                    feedRecord.setUrl(recordUrl)
                    feedRecord.setType(ResourceType.AUDIO.type)
                    feedRecord.setTaskId(taskID)
                    feedRecord.setDuration(itemEditVoice.getAudioDuration().toInt())
                    temFeedList.add(feedRecord)
                }

                for (imageUrl in imgsUrl) {
                    val feedImgRecord = FeedbackResourceListBean()
                    feedImgRecord.setUrl(imageUrl)
                    feedImgRecord.setType(ResourceType.IMAGE.type)
                    feedImgRecord.setTaskId(taskID)
                    temFeedList.add(feedImgRecord)
                }
                taskFeedbackPostBean.setFeedbackResourceList(temFeedList)
                // The same post bean feeds both endpoints; only the call differs.
                if (isCreateFeedBack) {
                    // 创建反馈的创建状态
                    submit(taskFeedbackPostBean)
                } else {
                    // 反馈编辑状态
                    edit(taskFeedbackPostBean)
                }
            }
        })
    }

    private val taskRepository = TaskRepository()
    private var feedBackBean: FeedBackBean? = null     // 如果是反馈编辑状态的话就获取该反馈的信息
    /**
     * Mapping runs on the io scheduler, and the result arrives on the main thread. The stream is
     * bound to the activity's DESTROY event, so a late response after the screen is destroyed does
     * not reach the observer.
     */
    fun submit(taskFeedbackPostBean: TaskFeedbackPostBean) {
        taskRepository
            .createTaskFeedBack(taskFeedbackPostBean)
            .map { result: FigoHttpResult ->
                // 成功时解析数据，登录失效时通知重新登录，其余情况抛出服务端信息
                if (result.isSuccess()) {
                    // A successful body is parsed into EmptyBean. A token failure posts
                    // TokenInvalidEvent before throwing, and any thrown message reaches onError as
                    // a toast.
                    Gson().fromJson(result.data, EmptyBean::class.java)
                } else {
                    if (result.isTokenInvalid()) {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    }
                    throw Exception(result.msg)
                }
            }
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent<EmptyBean, ActivityEvent>(this.lifecycle(), ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<EmptyBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: EmptyBean) {
                    dismissProgressDialog()
                    // RESULT_OK with no data, so the caller's onActivityResult receives no new
                    // record.
                    setResult(Activity.RESULT_OK)
                    finish()
                    this@AddTaskFeedbackActivity.toast("添加成功")
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    this@AddTaskFeedbackActivity.toast(e.message)
                }
            })
    }

    fun edit(taskFeedbackPostBean: TaskFeedbackPostBean) {
        // Without a parsed feedback the update is sent with id -1.
        taskRepository
            .updateTaskFeedBack(feedBackBean?.id ?: -1, taskFeedbackPostBean)
            .map { result: FigoHttpResult ->
                // 成功时解析数据，登录失效时通知重新登录，其余情况抛出服务端信息
                if (result.isSuccess()) {
                    // Unlike submit, the response here is parsed as the updated FeedBackBean.
                    Gson().fromJson(result.data, FeedBackBean::class.java)
                } else {
                    if (result.isTokenInvalid()) {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    }
                    throw Exception(result.msg)
                }
            }
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent<FeedBackBean, ActivityEvent>(this.lifecycle(), ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FeedBackBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: FeedBackBean) {
                    dismissProgressDialog()
                    val intent = Intent()
                    // The updated feedback goes back as JSON under the same key that start() used
                    // for input.
                    intent.putExtra("feedBackBean", Gson().toJson(t))
                    setResult(Activity.RESULT_OK, intent)
                    // The caller may have closed already (rejected feedback), so the task detail
                    // is told directly.
                    EventBus.getDefault().post(UpdateTaskDetailEvent())
                    finish()
                    this@AddTaskFeedbackActivity.toast("修改成功")
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    this@AddTaskFeedbackActivity.toast(e.message)
                }
            })
    }


    private fun initData() {

    }
}
