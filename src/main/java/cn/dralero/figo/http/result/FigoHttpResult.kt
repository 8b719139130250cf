/*
 * Holds an HTTP response whose data is a JSON object, an empty object until set, where code 0
 * counts as success, code 401 as an invalid token, and any other code as neither.
 */
package cn.dralero.figo.http.result

import com.google.gson.JsonObject

/**
 * Http 结果
 */
class FigoHttpResult {
    var code: Int = 0
    var msg: String = ""
    var data: JsonObject = JsonObject()
        set(value) {
            field = value
        }

    fun isSuccess(): Boolean {
        return code == 0
    }

    // Callers read these both as calls and as properties.
    val isSuccess: Boolean @JvmName("isSuccessProperty") get() = isSuccess()
    val isTokenInvalid: Boolean @JvmName("isTokenInvalidProperty") get() = isTokenInvalid()

    fun isTokenInvalid(): Boolean {
        return code == 401
    }
}
