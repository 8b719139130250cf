/*
 * Screen for adding a new follow-up record or editing an existing one. init reads ids from the
 * launching Intent, wires the views and binds OssUploadsService; when an existing record id is
 * given, getPreData fills the views and the request bean from the server. Every input change calls
 * isEnableClick to toggle the save button. Save runs validation with toasts, uploads audio and
 * images through the bound service, then fills mCreateFollowRecordBean and calls submit to create
 * or update the record. On success it posts RefreshCustomEvent and finishes.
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
import cn.evmerix.xisitang.event.RefreshCustomEvent
import cn.evmerix.xisitang.http.bean.custom.CreateFollowRecordBean
import cn.evmerix.xisitang.http.bean.custom.FileBean
import cn.evmerix.xisitang.http.bean.custom.FllowRecordBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper
import cn.evmerix.xisitang.view.itemEditView.ItemEditVoiceImgView
import cn.evmerix.xisitang.view.nineImageView.EditNineImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_follow_record.*

import org.greenrobot.eventbus.EventBus

/**
 * 添加跟进记录
 */
class AddFollowRecordActivity : BaseHeadBarActivity() {

    /**
     * Assigned only in MyConn.onServiceConnected and handed to itemEditVoice.startUpload, so it
     * stays null until the binding made in initService has connected.
     */
    var mOssUploadsService: OssUploadsService? = null

    /**
     * Created in initService on first use and reused there; onDestroy unbinds with this same
     * connection.
     */
    private var myConn: MyConn? = null

    private val mCustomerRepository = CustomerRepository()

    /**
     * Id of the record being edited, or -1 for a new one. initData uses it to decide whether to
     * load details, and submit uses it to choose between update and create.
     */
    private var preId = -1

    /**
     * Request body filled in from several places before submit sends it: Intent extras, the three
     * type dialogs, a loaded record and the upload callback.
     */
    private var mCreateFollowRecordBean =  CreateFollowRecordBean()

    override fun getLayoutId(): Int = R.layout.activity_add_follow_record

    /**
     * Ids are read from the Intent before initData runs, so getPreData can later overwrite them.
     * The service is bound last, after the views are set up.
     */
    override fun init(savedInstanceState: Bundle?) {

        // Missing extras default to -1. startForEdit supplies only preId, so for edits
        // followStudentId and orgId stay -1 until getPreData copies them from the loaded record.
        // startForAdd supplies those two, and start supplies none.
        preId =intent.getIntExtra("preId",-1);
        mCreateFollowRecordBean.followStudentId =  intent.getIntExtra("followStudentId",-1);
        mCreateFollowRecordBean.orgId= intent.getIntExtra("orgId",-1);

        initHead()
        initView()
        initListener()
        initData()
        initService()
    }

    private fun initHead() {

        layoutHeadView.apply {
            setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener {
                finish()
            })
            setTitle("添加跟进记录")
            // The listener given here does nothing; the save action is attached straight to
            // rightText further down.
            setRightText("保存", View.OnClickListener {
            })
            setRightTextStyle(
                R.drawable.selector_save_enabled,
                ContextCompat.getColor(this@AddFollowRecordActivity, R.color.white)
            )

            // Pads the save text 18dp left and right with no vertical padding, and fixes its
            // height at 32dp.
            rightText.setPadding(
                ConvertUtils.dp2px(
                    18f
                ),
                ConvertUtils.dp2px(
                    0f
                ),
                ConvertUtils.dp2px(
                    18f
                ),
                ConvertUtils.dp2px(
                    0f
                )
            )
            rightText.layoutParams.height = ConvertUtils.dp2px(
                32f
            )
            // Validation runs with toasts shown. Only when every required input is present does
            // the progress dialog appear and the upload-then-submit chain start.
            rightText.setOnClickListener {
                if (isEnableSubmit(true)) {
                    showProgressDialog()
                    //1. 上传音频, 图片
                    upAudioAndImg()
                }
            }
        }
        setStatusBarLightMode()
    }

    private fun initView() {

        // Starts with no recorded voice. Focusing the edit field and asking for a visible soft
        // input opens the keyboard as soon as the screen shows.
        itemEditVoice.setVoiceCompleteStatus(false)
        itemEditVoice.setEditHint("输入跟进内容...")
        itemEditVoice.edit.requestFocus()
        itemEditVoice.edit.isFocusableInTouchMode = true
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        val systemService =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        systemService.showSoftInput(itemEditVoice.edit, 0)


        itemStyle.setLeftText("跟进主题")
            .setRightTextRightDrawble()

        itemFollow.setLeftText("跟进方式")
            .setRightTextRightDrawble()

        itemLevel.setLeftText("客户分类")
            .setRightTextRightDrawble()

        // Sets the first enabled state of the save button; a new record starts with every field
        // empty, so the button starts disabled.
        isEnableClick()
    }

    private fun initListener() {

        // Deleting an image, deleting or adding a voice clip, and every text change all re-check
        // whether saving is allowed.
        itemEditVoice.setEventListener(object : ItemEditVoiceImgView.EventListener{
            override fun onImageDelete() {
                isEnableClick()
            }

            override fun onDeleteListener() {
                isEnableClick()
            }

            override fun onAddVoiceListener() {
                isEnableClick()
            }
        })

        itemEditVoice.edit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                isEnableClick()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //ignore
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //ignore
            }
        })

        itemStyle?.apply {
            setOnClickListener {
                // keyMap picks the type list by its label. A selection writes the name into the
                // row and the id into the bean. isEnableSubmit checks the row's text, not the bean
                // id.
                mTypeDataHelper.showTypeDialog(this@AddFollowRecordActivity,
                    TypeDataHelper.keyMap["跟进主题"],object : TypeDataHelper.OnSelectTypeBeanListener{
                        override fun onSelectTypeBean(bean: TypeBean) {
                            itemStyle?.setRightText(bean.name)
                            mCreateFollowRecordBean.followTitleId =  bean.id
                            isEnableClick()
                        }
                    })
            }
        }

        itemFollow?.apply {
            setOnClickListener {
                mTypeDataHelper.showTypeDialog(this@AddFollowRecordActivity,
                    TypeDataHelper.keyMap["跟进方式"],object : TypeDataHelper.OnSelectTypeBeanListener{
                        override fun onSelectTypeBean(bean: TypeBean) {
                            itemFollow?.setRightText(bean.name)
                            mCreateFollowRecordBean.followMethodId =  bean.id
                            isEnableClick()
                        }
                    })
            }
        }

        itemLevel?.apply {
            setOnClickListener {
                // Only this row sets a keyword on the shared helper before opening its dialog; the
                // other two rows never call setKeyWord.
                mTypeDataHelper.setKeyWord("cj")
                mTypeDataHelper.showTypeDialog(this@AddFollowRecordActivity,
                    TypeDataHelper.keyMap["客户分类"],object : TypeDataHelper.OnSelectTypeBeanListener{
                        override fun onSelectTypeBean(bean: TypeBean) {
                            itemLevel?.setRightText(bean.name)
                            mCreateFollowRecordBean.classifyId =  bean.id
                            isEnableClick()
                        }
                    })
            }
        }
    }

    private fun initData() {
        // Only edits load an existing record; a new record starts blank.
        if (preId != -1 ) {
            getPreData()
        }
    }

    private fun upAudioAndImg() {

        // The callback receives the uploaded URLs. Both lists on the bean are replaced rather than
        // appended to, so a second save after a failed submit rebuilds them from scratch.
        itemEditVoice.startUpload(mOssUploadsService, object : ItemEditVoiceImgView.OnUploadSuccess{
            override fun audioAndImgUploadSuccess(audioUrl: String, imgsUrl: MutableList<String>) {
                val bean  = FileBean()
                bean.url = audioUrl
                bean.fileName = audioUrl
                // The audio list holds one entry built from audioUrl, or none without a
                // recording. The URL doubles as the file name.
                mCreateFollowRecordBean.audioList = if (StringUtils.isEmpty(audioUrl)) mutableListOf() else mutableListOf(bean)

                // Each image URL becomes one FileBean whose url and fileName are both that URL.
                // For example, two uploaded images give a photoList of two entries.
                mCreateFollowRecordBean.photoList = ArrayList()
                imgsUrl.forEach {
                    val bean  = FileBean()
                    bean.url = it
                    bean.fileName = it
                    mCreateFollowRecordBean.photoList.add(bean)
                }
                // The typed text is copied only here, after the upload, so edits made while the
                // upload runs are still included.
                mCreateFollowRecordBean.content = itemEditVoice.editContent

                //2. 提交
                submit()
            }

        })
    }

    /***
     * 提交
     */
    private fun submit() {
       // An update or a create request is chosen from preId. The response handling after that is
       // the same for both.
       var submitObservable:Observable<FigoHttpResult>  ;
        if (preId != -1) {
            //更新记录
            mCreateFollowRecordBean.id =  preId;
            // On updates, the record id and the logged-in employee's id are set. If no user or
            // employee is stored, -1 is sent. The create path sets neither field.
            mCreateFollowRecordBean.followEmployeeId =    AppRepository.getUser()?.employee?.id ?:   -1;

            submitObservable=mCustomerRepository.upDateFollowRecord(mCreateFollowRecordBean)
        } else {

            submitObservable= mCustomerRepository.createFollowRecord(mCreateFollowRecordBean)
        }
        // The map step runs on the io thread. A successful result's data is parsed as
        // FllowRecordBean. An expired token posts TokenInvalidEvent. Any failure becomes an
        // exception whose message onError shows as a toast. The binding ends the request when the
        // activity is destroyed.
        submitObservable  .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .map { result ->
                if (result.isSuccess()) {
                    Gson().fromJson(result.data, FllowRecordBean::class.java)
                } else if (result.isTokenInvalid()) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                } else {
                    throw Exception(result.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FllowRecordBean> {
                // Dismisses the dialog after success too; by then onNext has already called
                // finish.
                override fun onComplete() {
                    dismissProgressDialog()
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtils.showShort(e.message)
                }

                override fun onSubscribe(d: Disposable) {

                }

                // RefreshCustomEvent tells listening screens to reload before this screen closes.
                override fun onNext(t: FllowRecordBean) {


                    EventBus.getDefault().post(RefreshCustomEvent())
                    ToastUtils.showShort("提交成功")
                    finish()
                }

            })
    }

    /**
     * 获取详情，填充数据
     */
    private fun getPreData() {
        // Uses the same result handling as submit but shows no progress dialog. On failure it only
        // shows a toast and leaves the form empty.
        mCustomerRepository.getFollowRecord(preId)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .map { result ->
                if (result.isSuccess()) {
                    Gson().fromJson(result.data, FllowRecordBean::class.java)
                } else if (result.isTokenInvalid()) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                } else {
                    throw Exception(result.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FllowRecordBean> {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    ToastUtils.showShort(e.message)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: FllowRecordBean) {
                    itemEditVoice.setEditContent(t.content)
                    // Only the first audio entry is shown. Its remote URL is passed as the
                    // playback path and marks the voice as already recorded.
                    if (t.audioList != null && t.audioList.size > 0 ){
                        itemEditVoice.setVoiceCompleteStatus(true)
                        itemEditVoice.setTvVoice("点击播放")
                        itemEditVoice.setAudioLocalPath(t.audioList[0].url)
                    }
                    val urls = ArrayList<String>()
                    // The record's image URLs replace whatever images the view holds.
                    t.photoList.forEach {
                        urls.add(it.url)
                    }
                    itemEditVoice.setImages(urls.toTypedArray())
                    // Setting the three row texts lets isEnableSubmit pass without reopening the
                    // dialogs.
                    itemStyle.setRightText( t.followTitleName)
                    itemFollow.setRightText( t.followMethodName)
                    itemLevel.setRightText( t.classifyName)

                    // Copying the ids means unchanged selections are sent back on update. It also
                    // replaces the -1 values left by startForEdit.
                    mCreateFollowRecordBean.followStudentId =    t.followStudentId;
                    mCreateFollowRecordBean.orgId =    t.orgId;
                    mCreateFollowRecordBean.followTitleId =    t.followTitleId;
                    mCreateFollowRecordBean.followMethodId =    t.followMethodId;
                    mCreateFollowRecordBean.classifyId =    t.classifyId;

                }

            })
    }

    /**
     * Runs silent validation so the button reflects the current inputs without showing toasts.
     */
    fun isEnableClick() {
        //1. 判断必要字段有值
        layoutHeadView.rightText.isEnabled  = isEnableSubmit(false)
    }

    /**
     * 提交点击条件
     * @param isShow 是否显示提示信息 , true: 显示提示
     */
    private fun isEnableSubmit(isShow: Boolean): Boolean {

        // At least one of text, a recorded audio path or an image is required. For example, a
        // single photo with no text or audio passes this check.
        if(
            StringUtils.isEmpty(itemEditVoice.editContent) &&
            StringUtils.isEmpty(itemEditVoice.audioLocalPath) &&
            itemEditVoice.images.size == 0) {
           if (isShow) {
               ToastUtils.showShort("请填写内容")
           }
            return false
        }

        // The three type rows are checked in order. The first empty one decides the toast, so only
        // one message shows at a time.
        if (StringUtils.isEmpty(itemStyle.rightContent)) {
            if (isShow) {
                ToastUtils.showShort("请选择跟进主题")
            }
            return false
        } else if (StringUtils.isEmpty(itemFollow.rightContent)) {
            if (isShow) {
                ToastUtils.showShort("请选择跟进方式")
            }
            return false
        } else if (StringUtils.isEmpty(itemLevel.rightContent)) {
            if (isShow) {
                ToastUtils.showShort("请选择客户分类")
            }
            return false
        }
       return true
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The connection is kept in myConn
     * so onDestroy can unbind it.
     */
    private fun initService() {
        if(myConn == null) {
            myConn = MyConn()
        }
        val intent = Intent(this, OssUploadsService::class.java)

        //绑定的方式开启服务
        bindService(intent, myConn!!, Context.BIND_AUTO_CREATE)
    }

    private inner class MyConn : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder is cast to the service's own binder class to reach the service instance
            // used for uploads.
            mOssUploadsService = (service as OssUploadsService.OssUploadServiceBind).service

        }

        override fun onBindingDied(name: ComponentName) {

        }

        override fun onServiceDisconnected(name: ComponentName) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // init always calls initService, so myConn is set here whenever init has run.
        myConn?.let {
            unbindService(it)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 根据请求类型，处理图片
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // 选择照片返回的数据
                EditNineImageView.REQUSET_SELECT_IMAGE -> {
                    val selectImages = MediaPickerHelper.getRawImage(data)

                    itemEditVoice.setImages(selectImages)
                    isEnableClick()
                }
            }
        }
    }

    companion object {

        /**
         * Launches with no extras, so preId, followStudentId and orgId all read as -1 in init.
         */
        fun start(context: Context) {
            val intent = Intent(context, AddFollowRecordActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Launches in edit mode; the student and org ids come later from the loaded record.
         */
        fun startForEdit(context: Context, preId: Int) {
            val intent = Intent(context, AddFollowRecordActivity::class.java)
            intent.putExtra("preId", preId)
            context.startActivity(intent)
        }

        /**
         * Launches a new record for the given student and org; preId stays -1, so submit creates
         * the record.
         */
        fun startForAdd(context: Context,followStudentId: Int,orgId: Int ) {
            val intent = Intent(context, AddFollowRecordActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("followStudentId", followStudentId)
            context.startActivity(intent)
        }
    }

    /**
     * One helper is shared by all three type rows. It is created when the activity is constructed,
     * before init runs.
     */
    var mTypeDataHelper  =  TypeDataHelper();


}
