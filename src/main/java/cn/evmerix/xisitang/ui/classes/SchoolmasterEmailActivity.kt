/*
 * A message screen where the user types text and a number, then submits both as feedback of type
 * "MAILBOX" through FeedbackRepository. Each edit updates a counter shown against 300 and turns
 * the submit button on only when the text is not empty. A tap shows a progress dialog and runs the
 * request on the io scheduler, bound to the activity until DESTROY. The result is handled on the
 * main thread: success shows a toast and closes the screen, and failure hides the dialog and shows
 * the error text.
 */
package cn.evmerix.xisitang.ui.classes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.repository.FeedbackRepository
import cn.evmerix.xisitang.toast
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_schoolmaster_email.*
import org.greenrobot.eventbus.EventBus

class SchoolmasterEmailActivity : BaseHeadBarActivity() {
    /**
     * One repository per screen, reused for each submit tap.
     */
    var mFeedbackRepository = FeedbackRepository()

    override fun getLayoutId(): Int {
        return R.layout.activity_schoolmaster_email
    }

    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initListener()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        layoutHeadView.setTitle("校长信箱")
    }

    private fun initListener() {
        edInfo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads edInfo rather than s, so typing 12 characters shows "已输入12/300".
                tvInfoNum.text = "已输入${edInfo.text.length}/300"
                // StringUtils.isEmpty checks only for null or zero length, so text made only of
                // spaces still turns the button on.
                tvSubmit.isEnabled = !StringUtils.isEmpty(edInfo.text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tvSubmit.setOnClickListener {
            // Shown before the request; onComplete or onError hides it again.
            showProgressDialog()
            // Passes the message text and the number field text as typed, with the feedback type
            // fixed to "MAILBOX".
            mFeedbackRepository.creatFeedback(edInfo.text.toString(), edNotiNumber.text.toString(), "", "MAILBOX")
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                    // Unwrap the server result: parse data on success, report token expiry or the server message otherwise
                    .map(Function<FigoHttpResult, Any> {
                        if (it.isSuccess) {
                            // Any, since java.util.Objects can't be made: its constructor throws.
                            return@Function Gson().fromJson(it.data, Any::class.java)
                        }
                        // Posts the event on the default bus before throwing, so the thrown
                        // message is the one onError shows.
                        if (it.isTokenInvalid) {
                            EventBus.getDefault().post(TokenInvalidEvent())
                            throw Exception("您的登录账号已过期，请重新登录")
                        }
                        // Any other failure surfaces the server's own msg as the error text.
                        throw Exception(it.msg)
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onComplete() {
                            dismissProgressDialog()
                        }

                        // Runs only when the server reports success, so the screen closes just
                        // after a good submit.
                        override fun onNext(t: Any) {
                            toast("提交成功")
                            finish()
                        }

                        // The screen stays open after a failure so the user can submit again; a
                        // null message falls back to an empty toast.
                        override fun onError(e: Throwable) {
                            dismissProgressDialog()
                            ToastUtils.showShort(e.message ?: "")
                        }

                        // The Disposable is not kept; the RxLifecycle binding ends the stream at
                        // DESTROY.
                        override fun onSubscribe(d: Disposable) {
                        }

                    })
        }

    }

    companion object {
        /**
         * Opens the screen from any Context with an empty Intent, so it needs no extras.
         */
        public fun start(context: Context) {
            context.startActivity(Intent(context, SchoolmasterEmailActivity::class.java))
        }
    }

}
