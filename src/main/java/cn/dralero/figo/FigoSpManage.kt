/*
 * Wraps SPUtils with FigoSP keys; writes turn null into an empty string or false, so reads can't
 * tell a cleared value from a stored one.
 */
package cn.dralero.figo

import com.blankj.utilcode.util.SPUtils

object FigoSpManage {
    operator fun set(key: FigoSP, value: String?) {
        SPUtils.getInstance().put(key.value, value ?: "", true)
    }

    fun setBoolean(key: FigoSP, value: Boolean?) {
        SPUtils.getInstance().put(key.value, value ?: false)
    }

    fun get(key: FigoSP): String? {
        return SPUtils.getInstance().getString(key.value)
    }

    fun getBoolean(key: FigoSP): Boolean? {
        return SPUtils.getInstance().getBoolean(key.value)
    }

}
