/*
 * Turns a task-detail response into a TaskDetailBean, which Gson parses from the data field, for
 * the map step in TaskDetailActivity.getTaskDetail; failures become exceptions that reach onError.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.http.bean.task.TaskDetailBean

import com.google.gson.Gson

import io.reactivex.functions.Function

import org.greenrobot.eventbus.EventBus

object TaskDetailResultHandler : Function<FigoHttpResult, TaskDetailBean> {

    override fun apply(t: FigoHttpResult): TaskDetailBean {

        if (t.isSuccess) {
            return Gson().fromJson(t.data, TaskDetailBean::class.java)
        } else if (t.isTokenInvalid) {
            // In getTaskDetail this runs on the io thread, because the map step comes before
            // observeOn.
            EventBus.getDefault().post(TokenInvalidEvent())
            throw Exception("您的登录账号已过期，请重新登录")
        } else {
            throw Exception(t.msg)
        }
    }
}
