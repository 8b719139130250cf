/*
 * Shows one follow-up record as read-only. The id arrives as an Intent extra and is fetched
 * through CustomerRepository on an IO thread. The decoded FllowRecordBean then fills labelled rows
 * and a voice/image item on the main thread. init runs its setup steps in a fixed order, so the
 * row labels and head bar exist before the network result writes into them. The head bar's right
 * button passes the same id to the edit screen.
 */
package cn.evmerix.xisitang.ui.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.custom.FllowRecordBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.view.itemEditView.ItemNoEditVoiceImgView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class LookFollowRecordActivity : BaseHeadBarActivity() {
    private val mCustomerRepository = CustomerRepository()
    /**
     * Stays -1 when the extra is absent, and that value is still sent unchanged to the repository
     * and to the edit screen.
     */
    private var recordId: Int = -1

    companion object {
        /**
         * The extra key must match the one read in init. Renaming either side alone makes init
         * fall back to -1.
         */
        fun start(context: Context, recordId: Int) {
            val intent = Intent(context, LookFollowRecordActivity::class.java)
            intent.putExtra("recordId", recordId)
            context.startActivity(intent)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        recordId = intent.getIntExtra("recordId", -1)
        initHead()
        initView()
        initListener()
        initData()
    }

    /**
     * Turns the head bar's right text into a white button on the save selector drawable, enabled
     * from the start, whose click opens the edit screen for this recordId.
     */
    private fun initHead() {
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setBackIcon(R.drawable.ic_arrow_left_return_black,
            View.OnClickListener { finish() })
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setTitle("跟进记录")
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setRightTextStyle(
            R.drawable.selector_save_enabled,
            ContextCompat.getColor(this, R.color.white)
        )
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).getRightText().setPadding(
            ConvertUtils.dp2px(18F), ConvertUtils.dp2px(0F),
            ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0F)
        )
        // dp values become pixels at the device density, so 32dp is 64px on a 2.0-density screen
        // and the 18dp side padding is 36px.
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).getRightText().getLayoutParams().height =
            ConvertUtils.dp2px(32F)

        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).getRightText().setEnabled(true)
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setRightText("编辑", View.OnClickListener { AddFollowRecordActivity.startForEdit(this, recordId) }
        )
    }

    private fun initView() {
        findViewById<ItemTextLRView>(R.id.itemPeople).setLeftText("跟进人")
        findViewById<ItemTextLRView>(R.id.itemTime).setLeftText("跟进时间")
        findViewById<ItemTextLRView>(R.id.itemStyle).setLeftText("跟进主题")
        findViewById<ItemTextLRView>(R.id.itemMethod).setLeftText("跟进方式")
        findViewById<ItemTextLRView>(R.id.itemLevel).setLeftText("客户分类")
    }

    private fun initData() {
        getPreData()
    }

    private fun getPreData() {
        // The loading view shown here is hidden again in onError or onComplete, whichever ends the
        // subscription.
        baseLoadingView.showLoading()
        // subscribeOn runs both the request and the map step on an IO thread. The lifecycle
        // binding ends the stream once the activity reaches DESTROY, so a late response does not
        // reach destroyed views.
        mCustomerRepository.getFollowRecord(recordId)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .map { result: FigoHttpResult ->
                if (result.isSuccess) {
                    // On success, the payload is parsed with a fresh Gson into the bean that
                    // onNext receives.
                    Gson().fromJson(result.data, FllowRecordBean::class.java)
                } else {
                    // An expired token is first posted on the default EventBus, then thrown with a
                    // fixed message, so the toast shows that text instead of the server's msg.
                    if (result.isTokenInvalid) {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    }
                    // Any other failure carries the server's msg into onError unchanged.
                    throw Exception(result.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FllowRecordBean> {
                override fun onSubscribe(d: Disposable) {
                }

                // Runs on the main thread because of observeOn, so views can be written directly
                // here.
                override fun onNext(t: FllowRecordBean) {
                    findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setEditContent(t.content)
                    // Voice is enabled only when the list holds exactly one entry with a non-empty
                    // url. An empty list, a list of two entries, or one entry with an empty url
                    // all switch it off.
                    if (t.audioList.isNullOrEmpty()) {
                        //没有语音
                        findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setVoiceStatus(false)
                    } else if (t.audioList.size == 1) {
                        if (!TextUtils.isEmpty(t.audioList[0].url)) {
                            findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setVoiceStatus(true)
                            findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setAudioLocalPath(
                                ImageLoaderHelper.getAudioUrl(
                                    t.audioList[0].url,
                                    this@LookFollowRecordActivity
                                )
                            )
                        } else {
                            findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setVoiceStatus(false)
                        }
                    } else {
                        //没有语音
                        findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setVoiceStatus(false)
                    }
                    // Each photo url is resolved through ImageLoaderHelper in list order, so the
                    // images appear in the order the server sent them.
                    val imgs = ArrayList<String>()
                    t.photoList.forEach {
                        imgs.add(ImageLoaderHelper.getImageUrl(it.url, this@LookFollowRecordActivity))
                    }
                    findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setImgs(imgs)
                    findViewById<ItemTextLRView>(R.id.itemPeople).setRightText(t.followEmployee.nickName)
                    // The time row is filled from updateTime, formatted by
                    // DateUtils.formatDataTimeIn.
                    findViewById<ItemTextLRView>(R.id.itemTime).setRightText(DateUtils.formatDataTimeIn(t.updateTime))
                    findViewById<ItemTextLRView>(R.id.itemStyle).setRightText(t.followTitleName)
                    findViewById<ItemTextLRView>(R.id.itemMethod).setRightText(t.followMethodName)
                    findViewById<ItemTextLRView>(R.id.itemLevel).setRightText(t.classifyName)
                    findViewById<ItemNoEditVoiceImgView>(R.id.itemEditVoice).setEditContent(t.content)
                    var photoUrls = ArrayList<String>()
                    t.photoList?.forEach {
                        photoUrls.add(it?.url?:"")
                    }

                }

                // Every failure ends here as a short toast: network, parse, token expiry or
                // server msg.
                override fun onError(e: Throwable) {
                    // Hiding the loading view is needed here as well as in onComplete, because an
                    // error ends the stream without calling onComplete.
                    baseLoadingView.hideLoading()
                    ToastUtils.showShort(e.message)
                }

                override fun onComplete() {
                    baseLoadingView.hideLoading()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_look_follow_record
    }
}
