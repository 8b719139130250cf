/*
 * Preference keys, each carrying the string name used in storage.
 */
package cn.dralero.figo

enum class FigoSP(val s: String) {
    TOKEN("token"),
    USER("userBean"),
    IS_WIFI("isWifi");

    val value: String
        get() = this.s
}
