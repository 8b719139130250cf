/*
 * Converts a FigoHttpResult into a UserBean as an RxJava Function. A success result parses its
 * data JSON with Gson. A token-invalid result broadcasts TokenInvalidEvent and throws, and any
 * other failure throws with the server message.
 */
package cn.evmerix.xisitang.ui.account

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.http.bean.employee.UserBean

import com.google.gson.Gson

import io.reactivex.functions.Function

import org.greenrobot.eventbus.EventBus

object UserResultMapper : Function<FigoHttpResult, UserBean> {
    override fun apply(t: FigoHttpResult): UserBean {
        // Success is checked first, so a result flagged as both successful and token-invalid is
        // still parsed normally.
        return if (t.isSuccess) {
            Gson().fromJson(t.data, UserBean::class.java)
        } else if (t.isTokenInvalid) {
            EventBus.getDefault().post(TokenInvalidEvent())
            throw Exception("您的登录账号已过期，请重新登录")
        } else {
            throw Exception(t.msg)
        }
    }

}
