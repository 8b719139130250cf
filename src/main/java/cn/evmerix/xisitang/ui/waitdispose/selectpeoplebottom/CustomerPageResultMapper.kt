/*
 * Turns a paged customer response into a ListData of CustomerBean, for use as an RxJava map step.
 * Paging fields are read from the "orgStudentPage" object, and each element of its "content" array
 * is parsed with Gson. A failed result is thrown as an Exception, so RxJava sends it to the
 * subscriber's onError instead of emitting a list.
 */
package cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom

import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.http.bean.custom.CustomerBean
import cn.lorrabex.base.vlayout.base.ListData

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.functions.Function

/**
 * 功能：客户分页请求结果处理
 */
object CustomerPageResultMapper : Function<FigoHttpResult, ListData<CustomerBean>> {

    override fun apply(it: FigoHttpResult): ListData<CustomerBean> {
        if (it.isSuccess) {
            val listData = ListData<CustomerBean>()
            val jsonObject = it.data

            // If data is null or has no "orgStudentPage", an empty JsonObject is used instead, so
            // every has() check below fails and the result keeps default paging values and an
            // empty list.
            val pageObject = jsonObject?.getAsJsonObject("orgStudentPage") ?: JsonObject()

            // Each paging field is copied only when its key is present, so an absent key leaves
            // the ListData default; asInt works the same whether the value comes from get() or
            // getAsJsonPrimitive().
            if (pageObject.has("totalElements")) {
                val totalElements = pageObject.get("totalElements")
                listData.totalElements = totalElements.asInt
            }
            if (pageObject.has("totalPages")) {
                val totalPages = pageObject.getAsJsonPrimitive("totalPages")
                listData.totalPages = totalPages.asInt
            }
            if (pageObject.has("last")) {
                val last = pageObject.getAsJsonPrimitive("last")
                listData.last = last.asBoolean
            }
            if (pageObject.has("first")) {
                val first = pageObject.getAsJsonPrimitive("first")
                listData.first = first.asBoolean
            }
            if (pageObject.has("numberOfElements")) {
                val numberOfElements = pageObject.getAsJsonPrimitive("numberOfElements")
                listData.numberOfElements = numberOfElements.asInt
            }
            if (pageObject.has("size")) {
                val size = pageObject.getAsJsonPrimitive("size")
                listData.size = size.asInt
            }
            if (pageObject.has("number")) {
                val number = pageObject.getAsJsonPrimitive("number")
                listData.number = number.asInt
            }

            // getAsJsonArray returns null when "content" is missing, and the ?.forEach below then
            // adds nothing.
            val jsonArray = pageObject.getAsJsonArray("content")

            // The list is created before the loop, so callers get a non-null, possibly empty list
            // even when no items come back.
            if (listData.getContent() == null) {
                listData.content = ArrayList()
            }

            jsonArray?.forEach { jsonElement ->
                val customerBean =
                    Gson().fromJson(jsonElement, CustomerBean::class.java)

                listData.getContent()!!.add(customerBean)
            }
            return listData
        } else {
            // An expired token gets a fixed re-login message, and any other failure carries the
            // server's msg.
            if (it.isTokenInvalid) {
                throw Exception("您的登录账号已过期，请重新登录")
            } else {
                throw Exception(it.msg)
            }
        }
    }
}
