/*
 * Maps an unpaged employee array response into a ListData of EmployeeBean for an RxJava map step,
 * parsing each array element with Gson. A failed result becomes an Exception with either a
 * re-login message or the server's msg.
 */
package cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom

import cn.dralero.figo.http.result.FigoHttpArrayResult
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean
import cn.lorrabex.base.vlayout.base.ListData

import com.google.gson.Gson

import io.reactivex.functions.Function

/**
 * 功能：员工列表请求结果处理
 */
object EmployeeListResultMapper : Function<FigoHttpArrayResult, ListData<EmployeeBean>> {

    override fun apply(t: FigoHttpArrayResult): ListData<EmployeeBean> {
        if (t.isSuccess()) {
            val listData = ListData<EmployeeBean>()
            val jsonArray = t.data

            if (listData.content == null) {
                listData.content = ArrayList()
            }
            for (jsonElement in jsonArray) {
                val employeeBean: EmployeeBean =
                    Gson().fromJson(jsonElement, EmployeeBean::class.java)
                listData.content!!.add(employeeBean)

            }

            // The whole list comes back in one response, so it is marked as the last page.
            listData.last = true

            return listData
        } else {
            if (t.isTokenInvalid) {
                throw Exception("您的登录账号已过期，请重新登录")
            } else {
                throw Exception(t.msg)
            }
        }
    }

}
