/*
 * Maps each HTTP result to a SectionBean by parsing its data with Gson on success. Any other
 * result becomes a thrown exception, which ends the Rx stream through onError.
 */
package cn.evmerix.xisitang.ui.classes.coursedetail

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.http.bean.course.SectionBean
import com.google.gson.Gson
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus

/**
 * 描述：将接口结果解析为 SectionBean，登录失效时发送 TokenInvalidEvent
 */
object SectionResultMapper : Function<FigoHttpResult, SectionBean> {
    override fun apply(result: FigoHttpResult): SectionBean {
        if (result.isSuccess) {
            return Gson().fromJson(result.data, SectionBean::class.java)
        } else if (result.isTokenInvalid) {
            // The event reaches EventBus subscribers before the stream fails with the message
            // below.
            EventBus.getDefault().post(TokenInvalidEvent())
            throw(Exception("您的登录账号已过期，请重新登录"))
        } else {
            throw(Exception(result.msg))
        }
    }
}
