/*
 * Holds an HTTP response whose data is a JSON array, empty until set, where code 0 means success,
 * code 401 means an invalid token, and any other code means neither.
 */
package cn.dralero.figo.http.result

import com.google.gson.JsonArray

class FigoHttpArrayResult {
    var code: Int = 0
    /**
     * These getters get JVM names of their own so they do not clash with the explicit getMsg and
     * getData functions below.
     */
    @get:JvmName("msgProperty")
    var msg: String = ""
    @get:JvmName("dataProperty")
    var data: JsonArray = JsonArray()
        set(value) {
            field = value
        }

    fun isSuccess(): Boolean {
        return code == 0
    }

    // Callers read these both as calls and as properties.
    fun getMsg(): String = msg
    fun getData(): JsonArray = data
    val isSuccess: Boolean @JvmName("isSuccessProperty") get() = isSuccess()
    val isTokenInvalid: Boolean @JvmName("isTokenInvalidProperty") get() = isTokenInvalid()

    fun isTokenInvalid(): Boolean {
        return code == 401
    }
}
