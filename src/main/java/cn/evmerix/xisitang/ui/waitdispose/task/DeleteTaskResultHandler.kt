/*
 * Turns a delete-task response into an EmptyBean inside an Rx map step, so that any response that
 * is not a success ends up in the subscriber's onError.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.http.bean.EmptyBean

import com.google.gson.Gson

import io.reactivex.functions.Function

import org.greenrobot.eventbus.EventBus

object DeleteTaskResultHandler : Function<FigoHttpResult, EmptyBean> {

    override fun apply(t: FigoHttpResult): EmptyBean {

        if (t.isSuccess) {
            return Gson().fromJson(t.data, EmptyBean::class.java)
        } else if (t.isTokenInvalid) {
            // Posted before throwing, so listeners hear of the expired login even though this
            // request fails.
            EventBus.getDefault().post(TokenInvalidEvent())
            throw Exception("您的登录账号已过期，请重新登录")
        } else {
            throw Exception(t.msg)
        }
    }
}
