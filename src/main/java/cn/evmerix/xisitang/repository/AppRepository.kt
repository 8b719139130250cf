/*
 * Reads the signed-in state kept in FigoSpManage. The user is parsed from stored JSON, and login
 * is judged only by whether a token string is stored.
 */
package cn.evmerix.xisitang.repository

import android.text.TextUtils
import cn.dralero.figo.FigoSP
import cn.dralero.figo.FigoSpManage
import cn.evmerix.xisitang.http.bean.employee.UserBean
import cn.lorrabex.base.utils.GsonUtil

/**
 *
 * @class description  app内通用数据实例
 */

object AppRepository
{

    fun getUser(): UserBean?
    {
        val user = GsonUtil.jsonToBean(FigoSpManage.get(FigoSP.USER), UserBean::class.java)
        // A failed parse yields an empty UserBean rather than null.
        return if (user is UserBean) user else UserBean()
    }

    // Callers read the user both as a call and as a property.
    val user: UserBean? @JvmName("userProperty") get() = getUser()

    fun getToken() = FigoSpManage.get(FigoSP.TOKEN)

    fun isLogin() = !TextUtils.isEmpty(FigoSpManage.get(FigoSP.TOKEN))

    fun isCurrentUser(userId: Int, userNick: String) : String
    {
        // A missing employee gives null, which never equals userId, so userNick is returned.
        val selfId = getUser()?.employee?.id
        return if (selfId == userId) "我" else userNick
    }
}
