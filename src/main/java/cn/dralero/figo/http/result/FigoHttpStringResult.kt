/*
 * Holds an HTTP response whose data is plain text, empty until set, where code 0 means success,
 * 401 an invalid token, and any other code neither.
 */
package cn.dralero.figo.http.result

class FigoHttpStringResult {
    var code: Int = 0
    var msg: String = ""
    var data: String = ""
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
