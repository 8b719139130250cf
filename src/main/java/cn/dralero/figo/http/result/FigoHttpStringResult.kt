package cn.dralero.figo.http.result

class FigoHttpStringResult {
    var code: Int = 0
    var msg: String = ""
    /**
     * Empty string when unset; check isSuccess before relying on data.
     */
    var data: String = ""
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
