/*
 * Holds one HTTP response envelope whose data may be any JSON element or null, where code 0 means
 * success and code 401 means an invalid token.
 */
package cn.dralero.figo.http.result

import com.google.gson.JsonElement

/**
 * 可以获取String\JsonObject\JsonArray
 */
class FigoHttpAnyResult {
    var code: Int = 0
    var msg: String = ""
    var data: JsonElement? = null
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
