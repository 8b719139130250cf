/*
 * Turns a FigoHttpResult into an EmployeeBean for use as an RxJava mapping step. A success result
 * parses its data JSON with Gson. Any failure throws, which ends the stream with an error.
 */
package cn.evmerix.xisitang.ui.account

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean

import com.google.gson.Gson

import io.reactivex.functions.Function

import org.greenrobot.eventbus.EventBus

object EmployeeResultMapper : Function<FigoHttpResult, EmployeeBean> {
    override fun apply(t: FigoHttpResult): EmployeeBean {
       return if (t.isSuccess) {
            Gson().fromJson(t.data, EmployeeBean::class.java)
        } else if (t.isTokenInvalid) {
            // The event is posted before throwing, so EventBus subscribers learn of the expired
            // token even though the caller only sees the error.
            EventBus.getDefault().post(TokenInvalidEvent())
            throw Exception("您的登录账号已过期，请重新登录")
        } else {
            throw Exception(t.msg)
        }
    }

}
