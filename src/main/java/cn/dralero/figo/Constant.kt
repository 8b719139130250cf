/*
 * Exposes a Wi-Fi flag that reads and writes persisted preferences directly.
 */
package cn.dralero.figo

object Constant {
    var isWifi: Boolean
        get() = FigoSpManage.getBoolean(FigoSP.IS_WIFI) ?: false
        set(value) {
            FigoSpManage.setBoolean(FigoSP.IS_WIFI, value)
        }
}
