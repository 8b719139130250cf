/*
 * Screen for adding a return-visit record: the user enters text, a voice clip or images and picks
 * a topic, a method and a satisfaction level, then saves. mCreateRevisitRecordBean is the shared
 * state and is filled in stages: ids from the intent in init, picked ids from the dialogs, media
 * lists from the upload callback and content in submit. Every input change re-runs isEnableSubmit
 * silently to enable or disable the save text. Saving runs in a fixed order: validate with toasts,
 * show progress, upload media through the bound OssUploadsService, then post the record, refresh
 * and finish.
 */
package cn.evmerix.xisitang.ui.customer

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.dralero.figo.oss.OssUploadsService
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.boxing.MediaPickerHelper
import cn.evmerix.xisitang.event.RefreshWebEvent
import cn.evmerix.xisitang.http.bean.custom.CreateRevisitRecordBean
import cn.evmerix.xisitang.http.bean.custom.FileBean
import cn.evmerix.xisitang.http.bean.custom.FllowRecordBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.view.itemEditView.ItemEditVoiceImgView
import cn.evmerix.xisitang.view.nineImageView.EditNineImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_return_record.*

import org.greenrobot.eventbus.EventBus

/**
 * desc:BaseLightModeHeadView + EditText
 */
class AddReturnRecordActivity : BaseHeadBarActivity() {

    override fun getLayoutId(): Int = R.layout.activity_add_return_record

    /**
     * Null until MyConn.onServiceConnected runs after the asynchronous bind; it is passed to
     * startUpload as it stands, so a save before the connection arrives passes null.
     */
    var mOssUploadsService: OssUploadsService? = null//音频上传服务
    /**
     * Created once in initService; onDestroy unbinds only when it is non-null.
     */
    private var myConn: MyConn? = null
    private val mCustomerRepository = CustomerRepository()
    /**
     * Also holds the picked category ids, so a choice made in any dialog stays here until another
     * selection overwrites it.
     */
    private var mCreateRevisitRecordBean = CreateRevisitRecordBean()//提交的实体
    var mTypeDataHelper = TypeDataHelper()//类型

    /**
     * Must run before initView, because initView's isEnableClick sets the enabled state of the
     * right text configured here.
     */
    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        layoutHeadView.setTitle("添加回访记录")
        layoutHeadView.setRightText("保存", View.OnClickListener { })
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))
        layoutHeadView.rightText.setPadding(ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f), ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f))
        layoutHeadView.rightText.layoutParams.height = ConvertUtils.dp2px(32f)
        // With showError true, only the first failing rule is toasted; the progress dialog opened
        // here is closed in submit's onComplete or onError.
        layoutHeadView.rightText.setOnClickListener {
            if (isEnableSubmit(true)) {
                showProgressDialog()
                upAudioAndImg()
            }
        }
        setStatusBarLightMode()
    }

    /**
     * The keyboard is requested twice, once through the window soft-input mode and once through
     * showSoftInput, with the edit field already focused; the final isEnableClick disables save,
     * since every field starts empty.
     */
    private fun initView() {
        itemEditVoice.setVoiceCompleteStatus(false)
        itemEditVoice.setEditHint("输入回访内容...")
        itemEditVoice.setTvVoice("30\'")
        itemEditVoice.edit.requestFocus()
        itemEditVoice.edit.isFocusableInTouchMode = true
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(itemEditVoice.edit, 0)

        // The right text of these three rows is what isEnableSubmit tests for emptiness, so a row
        // counts as filled only after a dialog selection sets it.
        itemStyle.setLeftText("回访主题").setRightTextRightDrawble()
        itemFollow.setLeftText("回访方式").setRightTextRightDrawble()
        itemLevel.setLeftText("满意度").setRightTextRightDrawble()

        isEnableClick()
    }

    /**
     * Every change that can alter validity (text edits, voice added or deleted, image deleted,
     * each category pick) calls isEnableClick, keeping the save text's enabled state current.
     */
    private fun initListener() {
        itemEditVoice.setEventListener(object : ItemEditVoiceImgView.EventListener {
            override fun onDeleteListener() {
                isEnableClick()
            }

            override fun onAddVoiceListener() {
                isEnableClick()
            }

            override fun onImageDelete() {
                isEnableClick()
            }
        })
        itemEditVoice.edit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                isEnableClick()
            }
        })

        itemStyle?.apply {
            setOnClickListener {
                // Each picker looks up its dialog data by a key in TypeDataHelper.keyMap; a
                // selection sets both the shown name, which validation checks, and the id sent to
                // the server.
                mTypeDataHelper.showTypeDialog(this@AddReturnRecordActivity, TypeDataHelper.keyMap["回访主题"], object : TypeDataHelper.OnSelectTypeBeanListener {
                    override fun onSelectTypeBean(bean: TypeBean) {
                        itemStyle?.setRightText(bean.name)
                        mCreateRevisitRecordBean.revisitTitleId = bean.id//set子项的id
                        isEnableClick()
                    }
                })
            }
        }
        itemFollow?.apply {
            setOnClickListener {
                mTypeDataHelper.showTypeDialog(this@AddReturnRecordActivity, TypeDataHelper.keyMap["回访方式"], object : TypeDataHelper.OnSelectTypeBeanListener {
                    override fun onSelectTypeBean(bean: TypeBean) {
                        itemFollow?.setRightText(bean.name)
                        mCreateRevisitRecordBean.revisitMethodId = bean.id//set子项的id
                        isEnableClick()
                    }
                })
            }
        }
        itemLevel?.apply {
            setOnClickListener {
                mTypeDataHelper.showTypeDialog(this@AddReturnRecordActivity, TypeDataHelper.keyMap["客户满意度"], object : TypeDataHelper.OnSelectTypeBeanListener {
                    override fun onSelectTypeBean(bean: TypeBean) {
                        itemLevel?.setRightText(bean.name)
                        mCreateRevisitRecordBean.satisfaction = bean.id //set子项的id
                        isEnableClick()
                    }
                })
            }
        }

    }

    /**
     * Extras default to -1, so opening through start(), which passes none, leaves both ids at -1
     * in the submitted bean.
     */
    override fun init(savedInstanceState: Bundle?) {
        mCreateRevisitRecordBean.revisitStudentId = intent.getIntExtra("followStudentId", -1)
        mCreateRevisitRecordBean.orgId = intent.getIntExtra("orgId", -1)
        initHead()
        initView()
        initListener()
        initData()
        initService()
    }

    private fun initData() {}
    /**
     * Runs validation without toasts and copies the result into the save text's enabled flag.
     */
    internal fun isEnableClick() {
        layoutHeadView.rightText.isEnabled = isEnableSubmit(false)
    }

    /**
     * 提交按钮补充:条件改变判断
     */
    fun isEnableSubmit(showError: Boolean): Boolean {
        // Content is satisfied by any one of text, an audio path or at least one image; for
        // example, empty text, no audio and one image passes this check. Text is tested untrimmed
        // here, while submit trims it, so whitespace-only text passes.
        if (StringUtils.isEmpty(itemEditVoice.getEditContent()) && StringUtils.isEmpty(itemEditVoice.getAudioLocalPath()) && itemEditVoice.getImages().size == 0) {
            if (showError) ToastUtils.showShort("请填写内容")
            return false
        } else if (StringUtils.isEmpty(itemStyle.getRightContent())) {
            if (showError) ToastUtils.showShort("请选择回访主题")
            return false
        } else if (StringUtils.isEmpty(itemFollow.getRightContent())) {
            if (showError) ToastUtils.showShort("请选择回访方式")
            return false
        } else if (StringUtils.isEmpty(itemLevel.getRightContent())) {
            if (showError) ToastUtils.showShort("请选择满意度")
            return false
        }
        return true
    }

    /**
     * 上传录音文件、上传图片
     */
    private fun upAudioAndImg() {
        // The callback receives the uploaded audio URL, which is empty when there is no recording,
        // and the list of image URLs; the record is sent only from inside it.
        itemEditVoice.startUpload(mOssUploadsService, object : ItemEditVoiceImgView.OnUploadSuccess {
            override fun audioAndImgUploadSuccess(audioUrl: String, imgsUrl: MutableList<String>) {
                val audioBean = FileBean()
                audioBean.url = audioUrl
                // The file name is set to the full URL, the same value as url.
                audioBean.fileName = audioUrl
                // The audio list is replaced by a single entry built from audioUrl (none without
                // a recording), and the photo list is rebuilt from scratch, so a repeated save
                // after an error sends no entries left over from the previous attempt.
                mCreateRevisitRecordBean.audioList = if (StringUtils.isEmpty(audioUrl)) mutableListOf() else mutableListOf(audioBean)
                mCreateRevisitRecordBean.photoList = ArrayList()
                imgsUrl.forEach {
                    val photoBean = FileBean()
                    photoBean.url = it
                    photoBean.fileName = it
                    mCreateRevisitRecordBean.photoList.add(photoBean)
                }
                // Called only after uploads succeed, so the bean already carries the final media
                // URLs.
                submit()
            }
        })
    }


    /**
     * 跟进提交
     */
    private fun submit() {
        // Content is read and trimmed at send time, so edits made up to the moment of saving are
        // included.
        mCreateRevisitRecordBean.content = itemEditVoice.getEditContent().trim()

        // The request runs on the io thread, and bindUntilEvent ends the chain when the activity
        // is destroyed. Exceptions thrown in map, whether for a token failure or a server error
        // message, reach onError on the main thread.
        mCustomerRepository.createRevisitRecord(mCreateRevisitRecordBean)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map { result: FigoHttpResult ->
                    // 解析结果，登录失效时通知重新登录
                    if (result.isSuccess) {
                        Gson().fromJson(result.data, FllowRecordBean::class.java)
                    } else if (result.isTokenInvalid) {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FllowRecordBean> {
                    override fun onComplete() {
                        dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {}

                    // On success, other screens are told to refresh and this activity closes; the
                    // progress dialog is closed in onComplete, not here.
                    override fun onNext(t: FllowRecordBean) {
                        EventBus.getDefault().post(RefreshWebEvent())
                        ToastUtils.showShort("提交成功")
                        finish()
                    }

                    // The form is left as it was, so the user can save again; that repeats both
                    // the uploads and the request.
                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        ToastUtils.showShort(e.message)
                    }
                })
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running; the reference arrives
     * later in MyConn.
     */
    private fun initService() {
        if (myConn == null) myConn = MyConn()
        val intent = Intent(this@AddReturnRecordActivity, OssUploadsService::class.java)
        bindService(intent, myConn!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * Only image-picker results with RESULT_OK and non-null data are handled; added images count
     * as content, so the save state is re-evaluated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == EditNineImageView.REQUSET_SELECT_IMAGE) {
                val select = MediaPickerHelper.getRawImage(data)
                itemEditVoice.setImages(select)
                isEnableClick()
            }
        }
    }

    /**
     * Releases the binding made in initService.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (myConn != null) {
            unbindService(myConn!!)
        }
    }

    /**
     * The binder is cast to OssUploadServiceBind and its service is stored; the disconnect and
     * binding-died callbacks leave the stored reference unchanged.
     */
    private inner class MyConn : ServiceConnection {
        override fun onBindingDied(name: ComponentName) {}
        override fun onServiceDisconnected(name: ComponentName) {}

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mOssUploadsService = (service as OssUploadsService.OssUploadServiceBind).service
        }
    }

    companion object {
        /**
         * Passes no extras, so the student and org ids both fall back to -1.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AddReturnRecordActivity::class.java))
        }

        /**
         * The extra keys here must match the ones read in init, or the ids fall back to -1.
         */
        fun startForAdd(context: Context, followStudentId: Int, orgId: Int) {
            val intent = Intent(context, AddReturnRecordActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("followStudentId", followStudentId)
            context.startActivity(intent)
        }
    }

}
