/*
 * Change-password screen with old, new and confirm fields. A shared TextWatcher re-checks the
 * fields on every edit and enables the submit button only when both passwords are at least six
 * characters, not blank, and the confirmation matches. Submitting hashes both passwords to
 * lowercase MD5, sends them through EmployeeRepository off the main thread, and on success shows a
 * toast, closes the screen and logs the user out; failures show the error message.
 */
package cn.evmerix.xisitang.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.helper.CommonHelper
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean
import cn.evmerix.xisitang.http.bean.employee.UpDatePasswordBean
import cn.evmerix.xisitang.http.repository.EmployeeRepository
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.toast
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * @description 修改密码
 */
class ChangePasswordActivity: BaseHeadBarActivity() {

    /**
     * One repository per screen, used only by goUpdatePassword.
     */
    private val mEmployeeRepository: EmployeeRepository = EmployeeRepository()

    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initListener()
    }

    private fun initListener() {
        // One watcher instance serves all three fields; only afterTextChanged acts, so the button
        // state follows every edit in any field.
        val textWatch = object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkIsSubmit(false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        findViewById<EditText>(R.id.editPasswordOld).addTextChangedListener(textWatch)
        findViewById<EditText>(R.id.editPasswordNew).addTextChangedListener(textWatch)
        findViewById<EditText>(R.id.editPasswordNewConfirm).addTextChangedListener(textWatch)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                goUpdatePassword()
            }
        })
    }

    private fun goUpdatePassword() {
        showProgressDialog()
        // The confirmation is compared with the new password after the dialog is shown, so a
        // mismatch must dismiss it before returning; nothing is sent in that case.
        if (findViewById<EditText>(R.id.editPasswordNewConfirm).text.toString() != findViewById<EditText>(R.id.editPasswordNew).text.toString()) {
            dismissProgressDialog()
            toast(this, "两次密码输入不一致")
            return
        }

        val dto = UpDatePasswordBean()
        // Both passwords are sent as MD5 hex digests; toLowerCase normalises the hex, since
        // EncryptUtils returns upper-case digits.
        dto.newPassword = EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.editPasswordNew).text.toString()).toLowerCase()
        dto.oldPassword = EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.editPasswordOld).text.toString()).toLowerCase()
        // subscribeOn puts the request on the io scheduler, and bindUntilEvent ends the stream at
        // DESTROY so no callback reaches a destroyed activity. The map step comes before
        // observeOn, so it runs on an io thread, including any EventBus post.
        mEmployeeRepository.updatePassword(dto)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            // 解析结果，登录失效时发出通知
            .map { httpResult: FigoHttpResult ->
                if (httpResult.isSuccess()) {
                    Gson().fromJson(httpResult.data, EmployeeBean::class.java)
                } else if (httpResult.isTokenInvalid()) {
                    // Token expiry is broadcast as TokenInvalidEvent and then turned into an
                    // exception, so onError still dismisses the dialog and toasts this message.
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                } else {
                    throw Exception(httpResult.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<EmployeeBean> {
                override fun onComplete() {
                    dismissProgressDialog()
                }

                override fun onSubscribe(d: Disposable) {
                }

                // On success this toasts, finishes the screen and then calls CommonHelper.LogOut
                // with this activity.
                override fun onNext(t: EmployeeBean) {
                    dismissProgressDialog()
                    ToastUtils.showShort("修改成功")
                    finish()
                    CommonHelper.LogOut(this@ChangePasswordActivity)
                }

                // e.message is the server msg or the expiry text thrown in map, or the network
                // error's own message.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtils.showShort(e.message)
                }

            })
    }

    private fun initHead() {
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setBackIcon(R.drawable.ic_arrow_left_return_black, object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setTitle("修改密码")

    }

    private fun checkIsSubmit(isShow: Boolean) {
        // Example: old "abcdef", new "123456" and confirm "123456" enable the button. A new
        // password of "12345" (5 chars) or six spaces (trim-empty) disables it, as does any
        // confirmation that differs from the new password.
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.editPasswordOld).text.toString())
            || StringUtils.length(findViewById<EditText>(R.id.editPasswordOld).text.toString()) < 6
            || StringUtils.isTrimEmpty(findViewById<EditText>(R.id.editPasswordNew).text.toString())
            || StringUtils.length(findViewById<EditText>(R.id.editPasswordNew).text.toString()) < 6
            || !StringUtils.equals(findViewById<EditText>(R.id.editPasswordNew).text, findViewById<EditText>(R.id.editPasswordNewConfirm).text)) {
            findViewById<TextView>(R.id.tvSubmit).isEnabled = false
        } else {
            findViewById<TextView>(R.id.tvSubmit).isEnabled = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_password
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, ChangePasswordActivity::class.java)
            context.startActivity(starter)
        }
    }
}
