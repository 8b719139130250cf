/*
 * Shows one return-visit record as read-only. It reads an id from an Intent extra and fetches the
 * record through CustomerRepository on an IO thread, bound to the activity lifecycle. The result
 * is decoded with Gson into ReturnRecordBean, then five labelled rows and a voice/image item are
 * filled on the main thread. The head bar offers only back navigation, with no edit action. An
 * expired token is broadcast on EventBus before the error reaches the toast in onError.
 */
package cn.evmerix.xisitang.ui.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.custom.ReturnRecordBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.view.itemEditView.ItemNoEditVoiceImgView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class LookReturnRecordActivity : BaseHeadBarActivity() {
    private val mCustomerRepository = CustomerRepository()
    /**
     * Stays -1 when the extra is absent, and that value is passed to getRevisitRecord as it is.
     */
    private var recordId: Int = -1

    companion object {
        fun start(context: Context, recordId: Int) {
            val intent = Intent(context, LookReturnRecordActivity::class.java)
            // The extra key must match the one read in init. Otherwise init falls back to -1.
            intent.putExtra("recordId", recordId)
            context.startActivity(intent)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        // Must run before initData, because the fetch reads recordId.
        recordId = intent.getIntExtra("recordId", -1)
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setBackIcon(R.drawable.ic_arrow_left_return_black,
            View.OnClickListener { finish() })
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setTitle("回访记录")
    }

    /**
     * Labels are set before the fetch starts, so only the right-hand values change when data
     * arrives.
     */
    private fun initView() {
        findViewById<ItemTextLRView>(R.id.itemPeople).setLeftText("回访人")
        findViewById<ItemTextLRView>(R.id.itemTime).setLeftText("回访时间")
        findViewById<ItemTextLRView>(R.id.itemStyle).setLeftText("回访主题")
        findViewById<ItemTextLRView>(R.id.itemMethod).setLeftText("回访方式")
        findViewById<ItemTextLRView>(R.id.itemLevel).setLeftText("满意度")
    }

    private fun initData() {
        getPreData()
    }

    private fun getPreData() {
        // Both the request and the map step run on an IO thread. The stream ends once the activity
        // reaches DESTROY, and results are observed on the main thread.
        mCustomerRepository.getRevisitRecord(recordId)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .map { result: FigoHttpResult ->
                if (result.isSuccess) {
                    // On success, the payload is parsed with a fresh Gson into the bean handed to
                    // onNext.
                    Gson().fromJson(result.data, ReturnRecordBean::class.java)
                } else {
                    // An expired token is posted on the default EventBus, then thrown with a fixed
                    // message. Any other failure throws the server's msg instead.
                    if (result.isTokenInvalid) {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    }
                    throw Exception(result.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ReturnRecordBean> {
                override fun onSubscribe(d: Disposable) {
                }

                // Runs on the main thread because of observeOn, so views are written directly.
                override fun onNext(t: ReturnRecordBean) {
                    findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setEditContent(t.content)
                    // Voice is enabled only for exactly one audio entry with a non-empty url. Zero
                    // entries, two or more entries, or an empty url all turn it off.
                    if (t.audioList.isNullOrEmpty()) {
                        //没有语音
                        findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setVoiceStatus(false)
                    } else if (t.audioList.size == 1) {
                        if (!TextUtils.isEmpty(t.audioList[0].url)) {
                            findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setVoiceStatus(true)
                            findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setAudioLocalPath(
                                ImageLoaderHelper.getAudioUrl(
                                    t.audioList[0].url,
                                    this@LookReturnRecordActivity
                                )
                            )
                        } else {
                            findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setVoiceStatus(false)
                        }
                    } else {
                        //没有语音
                        findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setVoiceStatus(false)
                    }
                    // Each photo url is resolved through ImageLoaderHelper in list order. The list
                    // is handed to the item only after the rows are filled.
                    val imgs = ArrayList<String>()
                    t.photoList.forEach {
                        imgs.add(
                            ImageLoaderHelper.getImageUrl(
                                it.url,
                                this@LookReturnRecordActivity
                            )
                        )
                    }
                    findViewById<ItemTextLRView>(R.id.itemPeople).setRightText(t.revisitEmployee.nickName)
                    findViewById<ItemTextLRView>(R.id.itemTime).setRightText(
                        DateUtils.formatDataTimeIn(
                            t.updateTime
                        )
                    )
                    findViewById<ItemTextLRView>(R.id.itemStyle).setRightText(t.revisitTitleName)
                    findViewById<ItemTextLRView>(R.id.itemMethod).setRightText(t.revisitMethodName)
                    // The last row shows satisfactionName under the label set for it in initView.
                    findViewById<ItemTextLRView>(R.id.itemLevel).setRightText(t.satisfactionName)
                    findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setImgs(imgs)
                }

                // Transport, parse, token-expiry and server errors all end here as a short toast,
                // and the rows keep only their labels.
                override fun onError(e: Throwable) {
                    ToastUtils.showShort(e.message)
                }

                override fun onComplete() {
                }
            })
    }


    private fun initListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_look_return_record
    }
}
