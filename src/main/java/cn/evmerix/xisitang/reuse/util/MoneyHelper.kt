package cn.evmerix.xisitang.reuse.util

import java.math.BigDecimal
import java.math.RoundingMode

/** Money amounts rounded half-up to cents. */
object MoneyHelper {
    @JvmStatic
    fun formatMoney(money: Double?): Double = BigDecimal((money ?: 0.0).toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

    /** Two decimals as text, e.g. 12.5 gives "12.50". */
    @JvmStatic
    fun format(money: Double?): String = BigDecimal((money ?: 0.0).toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
