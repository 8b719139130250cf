package cn.evmerix.xisitang.reuse.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Date formatting and parsing: dates as yyyy-MM-dd, date-times as yyyy-MM-dd HH:mm. */
object DateUtils {
    private const val DATE = "yyyy-MM-dd"
    private const val DATE_TIME = "yyyy-MM-dd HH:mm"
    private const val DATE_TIME_SS = "yyyy-MM-dd HH:mm:ss"
    /** Server forms tried when a date arrives as text. */
    private val PARSE_FORMS = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", DATE_TIME_SS, DATE_TIME, DATE)

    private fun fmt(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

    @JvmStatic
    fun DATE_FORMAT_DATETIME_WITH_SS(): SimpleDateFormat = fmt(DATE_TIME_SS)

    @JvmStatic
    fun formatDate(time: Long): String = fmt(DATE).format(Date(time))

    /** A server date string shown as yyyy-MM-dd; "" when empty, the text itself when unparsable. */
    @JvmStatic
    fun formatDate(text: String?): String = parse(text)?.let { fmt(DATE).format(it) } ?: (text ?: "")

    @JvmStatic
    fun formatDataTime(time: Long): String = fmt(DATE_TIME).format(Date(time))

    @JvmStatic
    fun formatDataTime(text: String?): String = parse(text)?.let { fmt(DATE_TIME).format(it) } ?: (text ?: "")

    @JvmStatic
    fun formatDataTime(date: Date?): String = if (date == null) "" else fmt(DATE_TIME).format(date)

    /** With seconds, for record times. */
    @JvmStatic
    fun formatDataTimeIn(date: Date?): String = if (date == null) "" else fmt(DATE_TIME_SS).format(date)

    @JvmStatic
    fun formatDateCustom(date: Date?, pattern: String): String = if (date == null) "" else fmt(pattern).format(date)

    @JvmStatic
    fun string2Date(text: String?, pattern: String): Date? {
        if (text.isNullOrEmpty()) return null
        return try {
            fmt(pattern).parse(text)
        } catch (e: Exception) {
            parse(text)
        }
    }

    /** A local yyyy-MM-dd HH:mm (or with seconds) time as a UTC ISO string, as the server stores times. */
    @JvmStatic
    fun stringMm2Utc(text: String?): String {
        val date = parse(text) ?: return ""
        val out = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        out.timeZone = TimeZone.getTimeZone("UTC")
        return out.format(date)
    }

    /** Whole years from a birthday (any of the parsed forms) to today; 0 when unknown. */
    @JvmStatic
    fun getAge(birthday: String?): Int = getAge(parse(birthday))

    @JvmStatic
    fun getAge(birthday: Date?): Int {
        if (birthday == null) return 0
        val now = Calendar.getInstance()
        val birth = Calendar.getInstance().apply { time = birthday }
        if (birth.after(now)) return 0
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--
        return age
    }

    private fun parse(text: String?): Date? {
        if (text.isNullOrBlank()) return null
        for (p in PARSE_FORMS) {
            try {
                val f = fmt(p)
                f.isLenient = false
                return f.parse(text.trim()) ?: continue
            } catch (e: Exception) {
            }
        }
        return null
    }
}
