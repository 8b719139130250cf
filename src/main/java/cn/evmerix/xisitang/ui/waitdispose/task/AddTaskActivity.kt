/*
 * Lets the user create a new task or edit an existing one: a JSON-encoded TaskDetailBean in the
 * intent switches to edit mode and prefills the form from it. The chosen dates, executor, copiers,
 * acceptor and reminder type live in fields. The time picker and the results of picker screens
 * (through onActivityResult) fill them, and updateSendButton re-checks the header's right button
 * after each change. On submit the fields are validated and packed into a TaskBean. If there is a
 * local recording or any image, submitAudioAndPhoto uploads the new files first and merges the
 * returned URLs with resources already on the server before calling the create or edit endpoint;
 * otherwise createTask or editTask is called directly, and success posts EventBus refresh events
 * and finishes the screen.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpArrayResult
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.boxing.MediaPickerHelper
import cn.evmerix.xisitang.event.RefreshTaskEvent
import cn.evmerix.xisitang.event.UpdateTaskDetailEvent
import cn.evmerix.xisitang.http.bean.EmptyBean
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean
import cn.evmerix.xisitang.http.bean.task.ResourceListBean
import cn.evmerix.xisitang.http.bean.task.ResourceType
import cn.evmerix.xisitang.http.bean.task.TaskBean
import cn.evmerix.xisitang.http.bean.task.TaskDetailBean
import cn.evmerix.xisitang.http.repository.TaskRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.http.repository.UpLoadFileRepository
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.ui.workstation.RemindSettingActivity
import cn.evmerix.xisitang.view.itemEditView.ItemEditVoiceImgView
import cn.evmerix.xisitang.view.nineImageView.EditNineImageView
import cn.evmerix.xisitang.view.selectPeopleView.PersonBean
import cn.lorrabex.base.utils.GsonUtil
import cn.lorrabex.base.vlayout.base.ListData

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.greenrobot.eventbus.EventBus

/**
 * init and getLayoutId override BaseHeadBarActivity; the progress dialog calls used below are
 * resolved from the same scope.
 */
class AddTaskActivity : BaseHeadBarActivity() {
    /**
     * Built once in initView and shared by both date rows; mSelectTimeClickId tells its single
     * callback which row opened it.
     */
    var mSelectTimeView: TimePickerView? = null
    /**
     * Holds the view id of the date row last tapped; any id other than the begin row's is treated
     * as the end date.
     */
    var mSelectTimeClickId = 0
    /**
     * Recreated on every submit, then given its resource list either in submitAudioAndPhoto or
     * after the upload finishes, before it is sent.
     */
    var submitTaskBean: TaskBean? = null
    /**
     * Defaults to the current time in initView; edit mode overwrites it with the task's start time
     * when one exists.
     */
    private var mBeginDate: Date? = null
    /**
     * Stays null until the user picks an end date or edit mode prefills it; submit refuses to
     * proceed while it is null.
     */
    private var mEndDate: Date? = null

    /**
     * In create mode this defaults to the current user, so a new task has an executor before
     * anything is picked.
     */
    private var executorPersonBean: PersonBean? = null
    /**
     * The copier list; copyPeoplePersonIds below must be rebuilt whenever this changes so the two
     * stay in the same order.
     */
    private var copyPeoplePersonBeans: ArrayList<PersonBean>? = null
    /**
     * Comma-joined copier ids in the same order as copyPeoplePersonBeans, e.g. ids 5 and 9 give
     * "5,9"; it is sent only when non-empty.
     */
    private var copyPeoplePersonIds = StringBuffer()
    /**
     * Optional; submit sets an acceptance user id only when this is non-null.
     */
    private var acceptancePersonBean: PersonBean? = null
    private var mCurrentRecorderPath = "" //语音文件本地地址
    /**
     * Server URL of audio the edited task already had; it is cleared when the user deletes the
     * voice or records a new one, so the old URL is not sent again.
     */
    private var mUploadedAudioPath = "" //已上传语音地址
    /**
     * Duration that goes with mUploadedAudioPath, sent back unchanged when the old audio is kept.
     */
    private var mUploadedAudioDuration = 0 //已上传语音时长
    /**
     * Reminder code sent as-is in the TaskBean; RemindSettingActivity replaces it and the same
     * code-to-label mapping is used in initView and onActivityResult.
     */
    private var mRemind = "NOREMINDER"
    /**
     * Set only in edit mode; its id selects the task that editTask updates.
     */
    private var taskDetailBean: TaskDetailBean? = null
    private var isCreateMode = true//true创建，false编辑

    /**
     * The mode must be set before initHead and initView run, because both branch on isCreateMode;
     * a missing or empty extra means create mode.
     */
    override fun init(savedInstanceState: Bundle?) {
        val str = intent.getStringExtra("taskDetailBean")
        if (TextUtils.isEmpty(str)) {
            isCreateMode = true
        } else {
            isCreateMode = false
            taskDetailBean = Gson().fromJson(str, TaskDetailBean::class.java)
        }
        initHead()
        initView()
        initListener()
        initData()
    }

    /**
     * Both modes share the back action and call submit from the right button; only the title and
     * the button text differ between create and edit.
     */
    private fun initHead() {
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        if (isCreateMode) {
            findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setTitle("新建任务")
            findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setRightText("发送", View.OnClickListener { submit() })
        } else {
            findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setTitle("编辑任务")
            findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setRightText("保存", View.OnClickListener { submit() })
        }
        // The right text is styled as a 32dp-tall button with 18dp horizontal padding, and its
        // drawable selector shows the enabled state that updateSendButton toggles.
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).rightText.setPadding(ConvertUtils.dp2px(18F), ConvertUtils.dp2px(0F), ConvertUtils.dp2px(18F), ConvertUtils.dp2px(0F))
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).rightText.layoutParams.height = ConvertUtils.dp2px(32F)
    }

    /**
     * Fills the form, builds the date picker and, in edit mode, copies every field of
     * taskDetailBean into the views and the state fields that submit later reads.
     */
    private fun initView() {
        val currentTime = DateUtils.formatDataTime(System.currentTimeMillis())
        // The begin date defaults to now in both modes, so submit can compare it with the end date
        // even if the user never touches it.
        mBeginDate = Date(System.currentTimeMillis())
        findViewById<ItemTextLRView>(R.id.itemBeginDate).setRightText(currentTime)
        // A single callback serves both rows; only the end date changes enablement, so
        // updateSendButton runs only on that branch.
        mSelectTimeView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val timeStr = DateUtils.formatDataTime(date.time)
            if (mSelectTimeClickId == findViewById<ItemTextLRView>(R.id.itemBeginDate).id) {
                mBeginDate = Date(date.time)
                findViewById<ItemTextLRView>(R.id.itemBeginDate).setRightText(timeStr)
            } else {
                mEndDate = Date(date.time)
                findViewById<ItemTextLRView>(R.id.itemEndDate).setRightText(timeStr)
                updateSendButton()
            }
        }).setType(booleanArrayOf(true, true, true, true, true, false)).build()
        findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setVoiceCompleteStatus(false)
        findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setEditHint("轻触输入...")
        // Each keystroke re-evaluates the send button, since typed text alone can enable it.
        findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                updateSendButton()
            }
        })

        findViewById<ItemTextLRView>(R.id.itemBeginDate).setLeftText("开始日期").setRightHint("请选择开始日期").setRightTextRightDrawble()
        findViewById<ItemTextLRView>(R.id.itemEndDate).setLeftText("截止日期").setRightHint("请选择截止日期").setRightTextRightDrawble()
        findViewById<ItemTextLRView>(R.id.itemExecutor).setLeftText("执行人").setRightHint("请选择执行人").setRightTextRightDrawble()
        findViewById<ItemTextLRView>(R.id.itemCopier).setLeftText("抄送人").setRightHint("请选择抄送人").setRightTextRightDrawble()
        findViewById<ItemTextLRView>(R.id.itemAcceptor).setLeftText("验收人").setRightHint("请选择验收人").setRightTextRightDrawble()
        findViewById<ItemTextLRView>(R.id.itemRemind).setLeftText("到期提醒").setRightHint("不提醒").setRightTextRightDrawble()


        // Edit mode: the stored resources, content, dates, people and reminder are copied into the
        // views and into the fields that submit reads.
        if (!isCreateMode) {
            //编辑传入的数据
            var hasAudio = false
            val imageUrls = ArrayList<String>()
            // Resources are split by type: image URLs are collected and set on the view in one
            // call, while an audio entry records its URL and duration so they can be resent
            // without a new upload; if there are several audio entries, the last one wins.
            for (bean in taskDetailBean?.resourceList
                    ?: ArrayList()) {
                if (bean.type == ResourceType.IMAGE.type) {
                    imageUrls.add(bean.url)
                } else if (bean.type == ResourceType.AUDIO.type) {
                    hasAudio = true
                    mUploadedAudioDuration = bean.duration
                    mUploadedAudioPath = bean.url
                    findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setAudioUpSuccessPath(mUploadedAudioPath)
                    findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setAudioDuration(mUploadedAudioDuration.toLong())
                    findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setTvVoice(mUploadedAudioDuration)
                }
            }
            findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setImages(imageUrls.toTypedArray())
            // The voice control is marked complete only when the task already had audio, which
            // lets the user play or delete it.
            if (!hasAudio) {
                findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setVoiceCompleteStatus(false)
            } else {
                findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setVoiceCompleteStatus(true)
            }
            if (taskDetailBean?.content != null)
                findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setEditContent(taskDetailBean?.content)
            if (taskDetailBean?.startTime != null) {
                // The displayed start time falls back to epoch 0 only in the null case, which the
                // enclosing check excludes.
                findViewById<ItemTextLRView>(R.id.itemBeginDate).setRightText(DateUtils.formatDataTime(taskDetailBean?.startTime?.time
                        ?: 0L))
                mBeginDate = taskDetailBean?.startTime
            }
            if (taskDetailBean?.endTime != null) {
                findViewById<ItemTextLRView>(R.id.itemEndDate).setRightText(DateUtils.formatDataTime(taskDetailBean?.endTime?.time
                        ?: 0L))
                mEndDate = taskDetailBean?.endTime
            }
            // The executor is rebuilt as a PersonBean wrapping the task's employee; the label
            // shown is the text AppRepository.isCurrentUser returns for that id and name.
            if (taskDetailBean?.implementUser != null) {
                val personBean = PersonBean()
                personBean.name = taskDetailBean?.implementUser?.realName
                personBean.employeeBean = taskDetailBean?.implementUser
                this.executorPersonBean = personBean
                findViewById<ItemTextLRView>(R.id.itemExecutor).setRightText(AppRepository.isCurrentUser(this.executorPersonBean?.employeeBean?.id
                        ?: 0, this.executorPersonBean?.name
                        ?: ""))
            }

            //抄送人
            if (taskDetailBean?.characterList != null && taskDetailBean?.characterList?.size!! > 0) {
                copyPeoplePersonBeans = ArrayList()
                for (bean in taskDetailBean?.characterList!!) {
                    val personBean = PersonBean()
                    personBean.name = bean?.sent?.realName
                    personBean.employeeBean = bean?.sent
                    copyPeoplePersonBeans?.add(personBean)
                }
                val showName = StringBuffer()
                copyPeoplePersonBeans?.let {
                    for (i in copyPeoplePersonBeans?.indices!!) {
                        showName.append(it[i].name)
                        copyPeoplePersonIds.append(it[i].employeeBean?.id)
                        if (i != it.size - 1) {
                            showName.append("、")
                            copyPeoplePersonIds.append(",")
                        }
                    }
                }
                findViewById<ItemTextLRView>(R.id.itemCopier).setRightText(showName.toString())
            }
            // The acceptor is prefilled the same way as the executor, with its label again taken
            // from isCurrentUser.
            if (taskDetailBean?.acceptanceUser != null) {
                val personBean = PersonBean()
                personBean.name = taskDetailBean?.acceptanceUser?.realName
                personBean.employeeBean = taskDetailBean?.acceptanceUser
                this.acceptancePersonBean = personBean
                findViewById<ItemTextLRView>(R.id.itemAcceptor).setRightText(AppRepository.isCurrentUser(this.acceptancePersonBean?.employeeBean?.id
                        ?: 0, this.acceptancePersonBean?.name
                        ?: ""))
            }
            // A missing reminder type falls back to NOREMINDER, so the mapping below always has a
            // code to compare.
            mRemind = taskDetailBean?.remindType ?: "NOREMINDER"
            //到期提醒
            findViewById<ItemTextLRView>(R.id.itemRemind).setLeftText("到期提醒").setRightTextRightDrawble()
            // Known codes map to labels; an unknown code leaves the text unset, so the row keeps
            // its hint.
            if (mRemind == "ONEDAY") {
                findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("截止前一天")
            } else if (mRemind == "FIVEMINUTE") {
                findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("截止前15分钟")
            } else if (mRemind == "ONEHOUR") {
                findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("截止前一小时")
            } else if (mRemind == "NOREMINDER") {
                findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("不提醒")
            } else if (mRemind == "THREEHOUR") {
                findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("截止前三小时")
            }
        } else { //创建模式
            // Create mode: focus the text field and ask for the soft keyboard so the user can type
            // at once.
            findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getEdit().requestFocus()
            findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getEdit().setFocusableInTouchMode(true)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getEdit(), 0)
            // The default executor is the current user. Only the id is copied into the new
            // EmployeeBean, and it is 0 when no user is loaded; the name field holds the display
            // text from isCurrentUser.
            val executorName = AppRepository.isCurrentUser(AppRepository.user?.employee?.id
                    ?: 0, AppRepository.user?.employee?.realName
                    ?: "")
            val userBean = EmployeeBean()
            userBean.id = AppRepository.user?.employee?.id ?: 0
            executorPersonBean = PersonBean()
            executorPersonBean?.employeeBean = userBean
            executorPersonBean?.name = executorName
            findViewById<ItemTextLRView>(R.id.itemExecutor).setRightText(this.executorPersonBean?.name)
        }
        // Runs once after prefill, so in edit mode the button reflects the loaded data before any
        // user action.
        updateSendButton()
    }

    /**
     * Wires the voice control, the date rows and the picker screens; their results come back
     * through onActivityResult under the request codes used here.
     */
    private fun initListener() {
        findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setEventListener(object : ItemEditVoiceImgView.EventListener {
            // Deleting the voice drops the old uploaded audio, so submit will not attach it again.
            override fun onDeleteListener() {
                mUploadedAudioPath = ""
                mUploadedAudioDuration = 0
                updateSendButton()
            }

            override fun onAddVoiceListener() {
                updateSendButton()
            }

            override fun onImageDelete() {
            }
        })
        // The row id is read only when a time is confirmed, so storing it right after show is
        // enough for the callback.
        findViewById<ItemTextLRView>(R.id.itemBeginDate).setOnClickListener {
            mSelectTimeView?.show()
            mSelectTimeClickId = it.id
        }
        findViewById<ItemTextLRView>(R.id.itemEndDate).setOnClickListener {
            mSelectTimeView?.show()
            mSelectTimeClickId = it.id
        }
        findViewById<ItemTextLRView>(R.id.itemExecutor).setOnClickListener {
            // SELECT_TYPE is a static on the picker screen and must be set before start; 110 is
            // also the request code that onActivityResult handles as the executor result.
            SelectInstitutionsSingleActivity.SELECT_TYPE = 110
            // The current executor id is passed as the preselection, or 0 when none is set.
            SelectInstitutionsSingleActivity.start(this, "选择执行人", intArrayOf(executorPersonBean?.employeeBean?.id
                    ?: 0), 110)
        }
        findViewById<ItemTextLRView>(R.id.itemCopier).setOnClickListener {
            // Every current copier id is passed as the preselection; the list is empty when no
            // copiers are chosen yet.
            val arrays = ArrayList<Int>()
            copyPeoplePersonBeans?.let {
                for (i in copyPeoplePersonBeans?.indices!!) {
                    arrays.add(it[i].employeeBean?.id ?: 0)
                }
            }
            SelectInstitutionsSingleActivity.SELECT_TYPE = 111
            SelectInstitutionsSingleActivity.start(this, "选择抄送人", arrays.toIntArray(), 111)
        }
        findViewById<ItemTextLRView>(R.id.itemAcceptor).setOnClickListener {
            SelectInstitutionsSingleActivity.SELECT_TYPE = 112
            SelectInstitutionsSingleActivity.start(this, "选择验收人", intArrayOf(acceptancePersonBean?.employeeBean?.id
                    ?: 0), 112)
        }
        // The current code is passed in; the new one comes back under
        // RemindSettingActivity.REMIND_CODE.
        findViewById<ItemTextLRView>(R.id.itemRemind).setOnClickListener { RemindSettingActivity.start(this, mRemind) }
    }

    /**
     * Enabled when there is non-blank text, a new local recording or a kept uploaded audio, and
     * also an executor or an end date. For example, whitespace-only text with no audio stays
     * disabled, because the text is trimmed first. Submit then checks the end date and executor
     * again on its own.
     */
    private fun updateSendButton() {
        val content = findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getEditContent().trim()
        val audioPath = findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getAudioLocalPath()
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).rightText.isEnabled = (!TextUtils.isEmpty(content)
                || !TextUtils.isEmpty(audioPath)
                || !TextUtils.isEmpty(mUploadedAudioPath)) && (executorPersonBean != null || mEndDate != null)
    }


    /**
     * Validates, builds submitTaskBean and chooses between the upload path and a direct create or
     * edit call.
     */
    private fun submit() {
        val content = findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getEditContent().trim()
        val audioPath = findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getAudioLocalPath()
        val imgs = findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getImages()

        // Each failed check toasts and returns before the progress dialog is shown, so nothing
        // needs dismissing.
        if (mEndDate == null) {
            toast(this, "请选择截止日期")
            return
        }
        // Equal begin and end times pass; only a begin time strictly after the end time is
        // rejected.
        if ((mBeginDate?.time
                        ?: 0L) > (mEndDate?.time
                        ?: 0L)) {
            toast(this, "截至日期不能小于开始日期")
            return
        }

        if (executorPersonBean == null) {
            toast(this, "请选择执行人")
            return
        }
        submitTaskBean = TaskBean()
        // Both times are sent as UTC strings from toUtc; the Date() fallbacks apply only when the
        // fields are null, and the checks above already return on a null end date.
        submitTaskBean?.setStartTime(toUtc(mBeginDate ?: Date()))
        submitTaskBean?.setEndTime(toUtc(mEndDate ?: Date()))
        submitTaskBean?.setContent(content)
        submitTaskBean?.resourceList
        submitTaskBean?.setRemindType(mRemind)
        submitTaskBean?.setImplementUserId(this.executorPersonBean?.employeeBean?.id ?: 0)
        acceptancePersonBean?.let {
            submitTaskBean?.setAcceptanceUserId(acceptancePersonBean?.employeeBean?.id
                    ?: 0)
        }
        // Copiers are sent only when the id buffer is non-empty, so a task with no copiers has no
        // sent ids set.
        if (copyPeoplePersonIds.isNotEmpty()) {
            submitTaskBean?.setSentIds(copyPeoplePersonIds.toString())
        }
        // The callbacks at the end of each path below dismiss this dialog on success or error.
        showProgressDialog("正在处理...", false)
        // A new local recording or any image sends the request through submitAudioAndPhoto. In
        // edit mode the image list can hold kept http URLs, which also count here.
        if (!TextUtils.isEmpty(audioPath) || imgs.size > 0) {
            submitAudioAndPhoto(audioPath, imgs)
        } else {
            if (isCreateMode) {
                createTask()
            } else {
                editTask()
            }

        }
    }

    //上传图片和语音
    private fun submitAudioAndPhoto(audioPath: String, imgs: ArrayList<String>) {
        // list collects local files to upload; uploadedImgs keeps image URLs already on the server
        // so they can be merged back afterwards.
        val list = ArrayList<String>()
        val uploadedImgs = ArrayList<String>()//已经上传成功的图片路径
        if (isCreateMode) {
            if (!TextUtils.isEmpty(audioPath)) {
                list.add(audioPath)
            }
            if (imgs.size > 0) {
                list.addAll(imgs)
            }
        } else {
            //编辑状态
            if (!TextUtils.isEmpty(audioPath)) {
                mUploadedAudioPath = ""
                mUploadedAudioDuration = 0
                list.add(audioPath)
            }
            if (imgs.size > 0) {
                for (img in imgs) {
                    // Paths starting with http are treated as uploaded images and are kept as
                    // URLs; every other path is queued for upload.
                    if (img.startsWith("http")) {
                        //图片已上传过
                        uploadedImgs.add(img)
                    } else {
                        list.add(img)
                    }
                }
            }
        }
        //语音已上传过且没有新文件需要上传的情况
        if (!isCreateMode && !TextUtils.isEmpty(mUploadedAudioPath) && list.size == 0) {
            val submitList = ArrayList<ResourceListBean>()
            val audioBean = ResourceListBean()
            audioBean.url = mUploadedAudioPath
            audioBean.duration = mUploadedAudioDuration
            audioBean.type = "AUDIO"
            submitList.add(audioBean)

            for (url in uploadedImgs) {
                val imageBean = ResourceListBean()
                imageBean.url = url
                imageBean.type = "IMAGE"
                submitList.add(imageBean)
            }
            submitTaskBean?.setResourceList(submitList)
            editTask()
        } else if (!isCreateMode && TextUtils.isEmpty(mUploadedAudioPath) && TextUtils.isEmpty(audioPath) && list.size == 0) {
            val submitList = ArrayList<ResourceListBean>()
            for (url in uploadedImgs) {
                val imageBean = ResourceListBean()
                imageBean.url = url
                imageBean.type = "IMAGE"
                submitList.add(imageBean)
            }
            submitTaskBean?.setResourceList(submitList)
            editTask()
        } else {
            // Uploads on the io thread and stops at DESTROY; the results then feed the create or
            // edit call in the same chain, so a failure at any step reaches onError.
            UpLoadFileRepository()
                    .upDateFiles(list, AppRepository.user?.employee?.id.toString())  /** 上传图片文件*/
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)) /** 绑定生命周期 */
                    .map { result: FigoHttpArrayResult ->
                        if (result.isSuccess) {
                            // Each returned element is parsed as a JSON string into a URL. A
                            // failed result throws with its message, and a token failure throws
                            // with the expired-login message.
                            val listData = ListData<String>()
                            if (listData.content == null) {
                                listData.content = ArrayList()
                            }
                            for (element in result.data) {
                                listData.content.add(Gson().fromJson(element, String::class.java))
                            }
                            listData.setLast(true)
                            listData
                        } else {
                            if (result.isTokenInvalid) {
                                throw Exception("您的登录账号已过期，请重新登录")
                            }
                            throw Exception(result.msg)
                        }
                    }.flatMap {
                        // The resource list is set only when the upload returned URLs; with an
                        // empty result the TaskBean keeps whatever resource list it had.
                        if ((it.content?.size ?: 0) > 0) {
                            if (isCreateMode) { //新建任务，语音时长从itemEditVoice获取
                                val submitList = ArrayList<ResourceListBean>()
                                it.content?.forEachIndexed { index, imgPath ->
                                    val bean = ResourceListBean()
                                    // The type is chosen by file suffix: amr becomes AUDIO with
                                    // the duration read from the voice view, and jpg or png
                                    // becomes IMAGE. Any other suffix is added with no type, and
                                    // the order follows the order the server returned.
                                    if (imgPath.endsWith("amr")) {
                                        bean.duration = findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getAudioDuration().toInt()
                                        bean.type = "AUDIO"
                                    } else if (imgPath.endsWith("jpg") || imgPath.endsWith("png")) {
                                        bean.type = "IMAGE"
                                    }
                                    bean.url = imgPath
                                    submitList.add(bean)
                                }
                                submitTaskBean?.setResourceList(submitList)
                            } else {
                                //编辑任务
                                val submitList = ArrayList<ResourceListBean>()
                                var bean: ResourceListBean? = null
                                it.content?.forEachIndexed { index, imgPath ->
                                    bean = ResourceListBean()
                                    if (imgPath.endsWith("amr")) {
                                        bean?.duration = findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).getAudioDuration().toInt()
                                        bean?.type = "AUDIO"
                                    } else if (imgPath.endsWith("jpg") || imgPath.endsWith("png")) {
                                        bean?.type = "IMAGE"
                                    }
                                    bean?.url = imgPath
                                    submitList.add(bean!!)
                                }
                                // Edit mode appends the kept image URLs after the new uploads.
                                for (url in uploadedImgs) {
                                    val imageBean = ResourceListBean()
                                    imageBean.type = "IMAGE"
                                    imageBean.url = url
                                    submitList.add(imageBean)
                                }
                                // The old audio is still set here only when no new recording was
                                // queued, since that case cleared it earlier.
                                if (!TextUtils.isEmpty(mUploadedAudioPath)) {
                                    val audioBean = ResourceListBean()
                                    audioBean.type = "AUDIO"
                                    audioBean.url = mUploadedAudioPath
                                    audioBean.duration = mUploadedAudioDuration
                                    submitList.add(audioBean)
                                }
                                submitTaskBean?.setResourceList(submitList)
                            }
                        }
                        // The next request is chosen by mode; an edit with no loaded task uses id
                        // -1.
                        if (isCreateMode) {
                            TaskRepository().createTask(submitTaskBean)
                        } else {
                            TaskRepository().editTask(taskDetailBean?.id ?: -1, submitTaskBean)
                        }
                    }
                    .map { result: FigoHttpResult ->
                        if (result.isSuccess) {
                            Gson().fromJson(result.data, EmptyBean::class.java)
                        } else {
                            if (result.isTokenInvalid) {
                                EventBus.getDefault().post(TokenInvalidEvent())
                                throw Exception("您的登录账号已过期，请重新登录")
                            }
                            throw Exception(result.msg)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<EmptyBean> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(data: EmptyBean) {
                            // Like editTask, this posts both, so a new task with files also
                            // refreshes the task page.
                            EventBus.getDefault().post(RefreshTaskEvent())
                            EventBus.getDefault().post(UpdateTaskDetailEvent())
                            dismissProgressDialog()
                            finish()
                            toast(this@AddTaskActivity, "已提交")
                        }

                        // The toast shows the exception message, whether it came from an upload
                        // failure, a server message or a network error.
                        override fun onError(e: Throwable) {
                            dismissProgressDialog()
                            toast(this@AddTaskActivity, e.message)
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    /**
     * Sends submitTaskBean unchanged to the create endpoint; on success only RefreshTaskEvent is
     * posted before the screen finishes.
     */
    private fun createTask() {
        TaskRepository().createTask(submitTaskBean).subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map { result: FigoHttpResult ->
                    if (result.isSuccess) {
                        Gson().fromJson(result.data, EmptyBean::class.java)
                    } else {
                        // A token failure posts TokenInvalidEvent and then throws, so onError also
                        // shows the expired-login message.
                        if (result.isTokenInvalid) {
                            EventBus.getDefault().post(TokenInvalidEvent())
                            throw Exception("您的登录账号已过期，请重新登录")
                        }
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EmptyBean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(data: EmptyBean) {
                        EventBus.getDefault().post(RefreshTaskEvent())
                        dismissProgressDialog()
                        toast(this@AddTaskActivity, "任务已创建")
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        toast(this@AddTaskActivity, e.message)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Sends submitTaskBean to the edit endpoint for taskDetailBean's id, or -1 without one. It
     * shows its own progress dialog because submitAudioAndPhoto's no-upload branches call it
     * directly.
     */
    private fun editTask() {
        showProgressDialog("提交中", false)

        TaskRepository().editTask(taskDetailBean?.id
                ?: -1, submitTaskBean).subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map { result: FigoHttpResult ->
                    if (result.isSuccess) {
                        Gson().fromJson(result.data, EmptyBean::class.java)
                    } else {
                        if (result.isTokenInvalid) {
                            EventBus.getDefault().post(TokenInvalidEvent())
                            throw Exception("您的登录账号已过期，请重新登录")
                        }
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EmptyBean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(data: EmptyBean) {
                        // Both events are posted so the task list and an open detail view can
                        // reload the edited task.
                        EventBus.getDefault().post(RefreshTaskEvent())
                        EventBus.getDefault().post(UpdateTaskDetailEvent())
                        dismissProgressDialog()
                        toast(this@AddTaskActivity, "已提交")
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        toast(this@AddTaskActivity, e.message)
                    }

                    override fun onComplete() {
                    }
                })
    }


    private fun initData() {

    }

    /**
     * The layout must contain every view id looked up in this class.
     */
    override fun getLayoutId() = R.layout.activity_add_task


    /**
     * Only RESULT_OK with data is handled, so a cancelled picker keeps the previous selection.
     * Each request code updates one field and its row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == EditNineImageView.REQUSET_SELECT_IMAGE) {
                // The picked images replace the image set on the voice view; at submit time, paths
                // without an http prefix are uploaded.
                val selectImages = MediaPickerHelper.getRawImage(data)
                findViewById<ItemEditVoiceImgView>(R.id.itemEditVoice).setImages(selectImages)
            } else if (requestCode == 110) { //执行人
                // The picker returns a single PersonBean as JSON under "bean"; the row shows its
                // name as given, not the isCurrentUser label.
                executorPersonBean = GsonUtil.jsonToBean(data.getStringExtra("bean"), PersonBean::class.java) as PersonBean
                findViewById<ItemTextLRView>(R.id.itemExecutor).setRightText(this.executorPersonBean?.name)
                updateSendButton()
            } else if (requestCode == 111) { //抄送人
                copyPeoplePersonBeans = GsonUtil.fromJsonArray(data.getStringExtra("bean"), PersonBean::class.java) as ArrayList<PersonBean>
                val showName = StringBuffer()
                // The id buffer is emptied first so earlier ids do not pile up; it is then rebuilt
                // with the same join as in initView.
                copyPeoplePersonIds.delete(0, copyPeoplePersonIds.length)
                copyPeoplePersonBeans?.let {
                    for (i in copyPeoplePersonBeans?.indices!!) {
                        showName.append(it[i].name)
                        copyPeoplePersonIds.append(it[i].employeeBean?.id)
                        if (i != it.size - 1) {
                            showName.append("、")
                            copyPeoplePersonIds.append(",")
                        }
                    }
                }
                findViewById<ItemTextLRView>(R.id.itemCopier).setRightText(showName.toString())
                updateSendButton()
            } else if (requestCode == 112) { //验收人
                // The acceptor does not affect the send button, so there is no updateSendButton
                // call here, unlike the executor and copier branches.
                acceptancePersonBean = GsonUtil.jsonToBean(data.getStringExtra("bean"), PersonBean::class.java) as PersonBean
                findViewById<ItemTextLRView>(R.id.itemAcceptor).setRightText(this.acceptancePersonBean?.name)
            } else if (requestCode == RemindSettingActivity.REMIND_CODE) {
                // The returned code is mapped with the same labels as in initView.
                mRemind = data.getStringExtra("remind")
                if (mRemind == "ONEDAY") {
                    findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("截止前一天")
                } else if (mRemind == "FIVEMINUTE") {
                    findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("截止前15分钟")
                } else if (mRemind == "ONEHOUR") {
                    findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("截止前一小时")
                } else if (mRemind == "NOREMINDER") {
                    findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("不提醒")
                } else if (mRemind == "THREEHOUR") {
                    findViewById<ItemTextLRView>(R.id.itemRemind).setRightText("截止前三小时")
                }
            }
        }
    }

    /**
     * Formats in UTC with a literal Z suffix. For example, local 08:30:00.000 in a UTC+8 zone
     * becomes T00:30:00.000Z, with the date moving back a day when that crosses midnight. A new
     * formatter is made on each call.
     */
    @SuppressLint("SimpleDateFormat")
    fun toUtc(d: Date): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(d)
    }

    companion object {

        /**
         * Starts in create mode, since no taskDetailBean extra is added.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AddTaskActivity::class.java))
        }

        /**
         * Serializes the bean to JSON under the extra key that init reads, which opens the screen
         * in edit mode.
         */
        fun start(context: Activity, taskDetailBean: TaskDetailBean?) {
            val intent = Intent(context, AddTaskActivity::class.java)
            intent.putExtra("taskDetailBean", Gson().toJson(taskDetailBean))
            context.startActivity(intent)
        }
    }
}
