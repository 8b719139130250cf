/*
 * Keeps the login token in memory and in preferences, with a login flag derived from whether the
 * token is empty; setToken updates both, and reads fall back to preferences.
 */
package cn.dralero.figo

import com.blankj.utilcode.util.StringUtils

object FigoTokenManage {
    private var token: String? = null
    private var loginSuccess: Boolean? = null

    fun setToken(token: String?) {
        FigoSpManage.set(FigoSP.TOKEN, token)
        loginSuccess = !StringUtils.isEmpty(token)
        this.token = token
    }

    fun logout() {
        this.setToken(null)
    }

    fun getToken(): String? {
        if (this.token != null) {
            return this.token
        } else {
            // Read on every call while the in-memory token is null; an empty stored token counts
            // as logged out.
            var token: String? = FigoSpManage.get(FigoSP.TOKEN)
            if (StringUtils.isEmpty(token)) {
                token = null
                this.loginSuccess = false
            } else {
                this.loginSuccess = true
            }

            return token
        }
    }

    val isLoginSuccess: Boolean
        get() {
            if (this.loginSuccess == null || this.token == null) {
                this.getToken()
            }

            return if (loginSuccess != null) loginSuccess!! else false
        }
}
