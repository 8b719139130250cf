package cn.dralero.figo.http.result

import com.google.gson.JsonObject

/**
 * Http 结果
 */
class FigoHttpResult {
    var code: Int = 0
    var msg: String = ""
    /**
     * Defaults to an empty object rather than null; success is code 0 only.
     */
    var data: JsonObject = JsonObject()
        set(value) {
            field = value
        }

    fun isSuccess(): Boolean {
        return code == 0
    }

    fun isTokenInvalid(): Boolean {
        return code == 401
    }
}
