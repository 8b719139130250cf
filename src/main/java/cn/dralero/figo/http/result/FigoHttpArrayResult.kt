package cn.dralero.figo.http.result

import com.google.gson.JsonArray

class FigoHttpArrayResult {
    var code: Int = 0
    var msg: String = ""
    /**
     * Defaults to an empty array, so data is never null here.
     */
    var data: JsonArray = JsonArray()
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
