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

    /**
     * Only code 0 means success; any other code, including 401, fails.
     */
    fun isSuccess(): Boolean {
        return code == 0
    }

    fun isTokenInvalid(): Boolean {
        return code == 401
    }
}
