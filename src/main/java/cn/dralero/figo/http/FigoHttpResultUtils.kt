/*
 * Builds RxJava map functions that turn a server result into typed data by parsing its JSON with
 * Gson into the reified type. A failed result throws the exception built by failure, which swaps
 * the server's message for a fixed re-login message when the token is invalid.
 */
package cn.dralero.figo.http

import cn.dralero.figo.http.result.FigoHttpArrayResult
import cn.dralero.figo.http.result.FigoHttpResult
import cn.lorrabex.base.vlayout.base.ListData
import com.google.gson.Gson
import io.reactivex.functions.Function

/**
 * Kotlin twin of FigoHttpResultUtils4J: typed results for RxJava map, with the same failure rules.
 */
object FigoHttpResultUtils {

    inline fun <reified T> HandleResult(): Function<FigoHttpResult, T> = Function {
        if (it.isSuccess()) Gson().fromJson(it.data, T::class.java) else throw failure(it.isTokenInvalid(), it.msg)
    }

    inline fun <reified T> HandleResultArrayList(): Function<FigoHttpArrayResult, ListData<T>> = Function {
        if (!it.isSuccess()) throw failure(it.isTokenInvalid(), it.msg)
        val data = ListData<T>()
        data.content = it.data.mapTo(ArrayList()) { item -> Gson().fromJson(item, T::class.java) }
        // All paging fields come from the one list: five items give totals of 5, marked first and
        // last, so the result reads as a single complete page.
        data.totalElements = data.content.size
        data.numberOfElements = data.content.size
        data.setFirst(true)
        data.setLast(true)
        data
    }

    fun failure(tokenInvalid: Boolean, msg: String): Exception =
        Exception(if (tokenInvalid) "您的登录账号已过期，请重新登录" else msg)
}
