/*
 * Shows the login screen. It first asks the user to accept the service agreement and privacy
 * policy, and it enables the login button only while both the phone and password fields hold
 * non-blank text. On submit, one RxJava chain runs four steps in order: look up the employee by
 * mobile, reject disabled accounts, fetch an access token with the hashed password, then fetch
 * identity info. The chain moves network work to io threads and UI work to the main thread. The
 * token and user JSON are saved through FigoSpManage, and both are cleared if any step fails.
 */
package cn.evmerix.xisitang.ui.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View

import cn.dralero.figo.FigoSP
import cn.dralero.figo.FigoSpManage
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.event.LoginSuccessEvent
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean
import cn.evmerix.xisitang.http.bean.employee.UserBean
import cn.evmerix.xisitang.http.repository.EmployeeRepository
import cn.evmerix.xisitang.http.repository.TokenRepository
import cn.evmerix.xisitang.reuse.dialog.AgreementDialog
import cn.evmerix.xisitang.reuse.dialog.AlertDialog
import cn.evmerix.xisitang.reuse.dialog.BaseDialog
import cn.evmerix.xisitang.reuse.ui.ProtocolActivity
import cn.evmerix.xisitang.ui.MainActivity
import cn.lorrabex.base.utils.GsonUtil

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus

/**
 * 登陆界面
 */
class LoginActivity : BaseHeadBarActivity() {

    //region 启动方法
    companion object {

        /**
         * Starts a login screen from any context; the intent carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

    }
    //endregion

    private val mEmployeeRepository = EmployeeRepository()
    private val mTokenRepository = TokenRepository()

    /**
     * The agreement check runs first, but it only shows a dialog and returns, so the header and
     * listeners are still set up beneath it.
     */
    override fun init(savedInstanceState: Bundle?) {
        checkAgreement();// 检查协议
        initHead()
        initListener()
    }

    private fun initListener() {
        // Both fields share this one watcher. Only afterTextChanged does anything: it re-evaluates
        // the button state after every edit.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkIsSubmit(false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }
        edit_phone.addTextChangedListener(textWatcher)
        edit_pass_word.addTextChangedListener(textWatcher)
        // Sets the initial button state so an empty form starts disabled.
        checkIsSubmit(false)
        //登陆
        btn_login.setOnClickListener {
            goLogin()
        }
    }


    /**
     * 进行登陆操作
     */
    private fun goLogin() {
        // The progress dialog cannot be cancelled, so every exit must dismiss it. The two filters
        // and onError do so; onNext finishes the activity instead.
        showProgressDialog("请稍后...", false)
        // The stream is tied to this activity and is dropped on DESTROY, so no callback runs after
        // the screen is gone.
        mEmployeeRepository.findByMobile(edit_phone.text.toString())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map(EmployeeResultMapper)
                .observeOn(AndroidSchedulers.mainThread())
                //判断账号是否被禁用
                .filter {
                    // Returning false drops the item, and the chain completes without reaching
                    // onNext. Because onComplete is empty, the dialog has to be dismissed here.
                    if (!it.isUserEnable) {
                        ToastUtils.showShort("账户已被禁用，请联系客户")
                        dismissProgressDialog()
                        return@filter false
                    }
                    return@filter true
                }
                //获取AccessToken
                .observeOn(Schedulers.io())
                .flatMap { it: EmployeeBean ->

                    val password: String = EncryptUtils.encryptMD5ToString(edit_pass_word.text.toString()).toLowerCase()
                    // Only the lowercased MD5 hex digest of the entered password is passed to
                    // getToken, together with the employee found above.
                    return@flatMap mTokenRepository.getToken(it, password)
                }
                //判断AccessToken
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // A null or empty token counts as a failed login, handled the same way as a
                    // disabled account.
                    if (TextUtils.isEmpty(it.access_token)) {
                        ToastUtils.showShort("登录失败")
                        dismissProgressDialog()
                        return@filter false
                    }
                    // The token is stored before the identity request, which the comment below
                    // ties to the access token. If a later step fails, onError clears it again.
                    FigoSpManage.set(FigoSP.TOKEN, it.access_token)
                    return@filter true
                }
                //根据AccessToken获取用户信息
                .observeOn(Schedulers.io())
                .flatMap {
                    return@flatMap mEmployeeRepository.identityInfo()
                }
                .map(UserResultMapper)
                .observeOn(AndroidSchedulers.mainThread())
                //保存用户信息
                .subscribe(object : Observer<UserBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Saves the user as JSON, opens the main screen and posts LoginSuccessEvent
                    // for any subscribers. It then finishes this screen so Back does not return to
                    // it.
                    override fun onNext(t: UserBean) {
                        FigoSpManage.set(FigoSP.USER, GsonUtil.objectToJson(t));
                        val intent = Intent(mContext, MainActivity::class.java);
                        mContext?.startActivity(intent)
                        ToastUtils.showShort("登录成功")
                        EventBus.getDefault().post(LoginSuccessEvent())
                        finish()
                    }

                    // Any error in the chain clears the stored user and token so a half-finished
                    // login is not kept. A message containing "HTTP 400" is shown as a
                    // wrong-password toast; anything else shows the raw message.
                    override fun onError(e: Throwable) {
                        FigoSpManage.set(FigoSP.USER, "")
                        FigoSpManage.set(FigoSP.TOKEN, "")
                        if (e.message?.contains("HTTP 400") == true) {
                            ToastUtils.showShort("密码错误")
                        } else {
                            ToastUtils.showShort(e.message)
                        }
                        dismissProgressDialog()
                    }

                })
    }

    private fun initHead() {
        baseHeadView.showTitle("登录")
    }

    private fun checkAgreement() {
        // The flag persists through SPUtils, so after one acceptance the dialog is never shown
        // again.
        val isAgree = SPUtils.getInstance().getBoolean("agreementIsAgree", false)
        if (isAgree) {
            return
        }
        val agreement = "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：" +
                "为了向你提供查看课程表、添加客户等服务，我们需要收集你的设备信息、操作日志等个人信息。\n" +
                "你可阅读《示例坊服务协议》,《示例坊隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。"

        val spannableString = SpannableString(agreement);
        // The ranges 85–94 and 95–104 are fixed character offsets into agreement, so rewording the
        // text moves which characters become links. Each span opens ProtocolActivity with a
        // different protocol constant. Because updateDrawState is overridden without calling
        // super, the default link underline is dropped and only the blue colour remains.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.start(this@LoginActivity, ProtocolActivity.protocol_xmyfwxy)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(Color.parseColor("#448AFF"));
            }
        }, 85, 94, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.start(this@LoginActivity, ProtocolActivity.protocol_xmyyszc)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(Color.parseColor("#448AFF"));
            }
        }, 95, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Declining closes the login screen. Accepting stores the flag and dismisses only the
        // dialog.
        AgreementDialog()
                .setContent(spannableString)
                .init()
                .setTitle("服务协议和隐私政策")
                .setLeftText("暂不使用", object : AlertDialog.LeftListener {
                    override fun onListener(dialog: BaseDialog) {
                        finish()
                    }
                })
                .setRightText("同意") {
                    SPUtils.getInstance().put("agreementIsAgree", true)
                    it.dismiss()
                }
                .show(supportFragmentManager)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * The button is enabled only when both fields are non-empty after trimming; for example, a
     * password of spaces keeps it disabled. The isShow argument is not read.
     */
    private fun checkIsSubmit(isShow: Boolean) {
        btn_login.isEnabled = !StringUtils.isTrimEmpty(edit_phone.text.toString())
                && !StringUtils.isTrimEmpty(edit_pass_word.text.toString())
    }
}
