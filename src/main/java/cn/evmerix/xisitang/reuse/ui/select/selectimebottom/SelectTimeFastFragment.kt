/*
 * Offers quick date-range choices and, once one is checked, works out start and end strings with
 * Calendar and DateUtils.formatDate. It passes them, with the choice's label, to the listener that
 * the host activity attached. SelectTimeType2Activity.start writes the shared fastStr before the
 * page exists, and onViewCreated reads it once to re-check the matching button. Weeks run Monday
 * to Sunday via jumpToWeekFirst.
 */
package cn.evmerix.xisitang.reuse.ui.select.selectimebottom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.reuse.util.DateUtils

import java.util.Calendar

class SelectTimeFastFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_time_quantum, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pre-checks the earlier quick choice (its label), before the listener is set.
        val group = view.findViewById<RadioGroup>(R.id.rgGroup)
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.firstOrNull { it.text.toString() == fastStr }?.isChecked = true
        // Attaching after the pre-check keeps that programmatic check from reaching onCheckTime,
        // which would finish the host at once.
        initListener()
    }

    private fun initListener() {
        // view!! holds because this runs from onViewCreated; each check starts from a fresh
        // Calendar at the current time, and with no listener set the result is dropped.
        view!!.findViewById<RadioGroup>(R.id.rgGroup).setOnCheckedChangeListener { _, id ->
            val cal = Calendar.getInstance()
            when (id) {
                R.id.rad_but_all -> {
                    mOnCheckTime?.onCheckTime("", "", "全部")
                }
                // Today and yesterday end on the following day, so day D gives D to D+1, and
                // yesterday gives D-1 to D.
                R.id.rad_but_today -> {
                    val start = DateUtils.formatDate(cal.timeInMillis)
                    cal.add(Calendar.DATE, 1)
                    val end = DateUtils.formatDate(cal.timeInMillis)
                    mOnCheckTime?.onCheckTime(start, end, "今天")
                }
                R.id.rad_but_yesterday -> {
                    cal.add(Calendar.DATE, -1)
                    val start = DateUtils.formatDate(cal.timeInMillis)
                    cal.add(Calendar.DATE, 1)
                    val end = DateUtils.formatDate(cal.timeInMillis)
                    mOnCheckTime?.onCheckTime(start, end, "昨天")
                }
                R.id.rad_but_this_week -> {
                    jumpToWeekFirst(cal)
                    val start = DateUtils.formatDate(cal.timeInMillis)
                    cal.add(Calendar.DATE, 6)
                    val end = DateUtils.formatDate(cal.timeInMillis)
                    mOnCheckTime?.onCheckTime(start, end, "本周")
                }
                R.id.rad_but_last_week -> {
                    // Steps back seven days first, then snaps to that week's Monday; both week
                    // cases end six days later, on Sunday.
                    cal.add(Calendar.WEEK_OF_MONTH, -1)
                    jumpToWeekFirst(cal)
                    val start = DateUtils.formatDate(cal.timeInMillis)
                    cal.add(Calendar.DATE, 6)
                    val end = DateUtils.formatDate(cal.timeInMillis)
                    mOnCheckTime?.onCheckTime(start, end, "上周")
                }
                R.id.rad_but_this_month -> {
                    // The month's end is day 1 of the next month minus one day, so February in a
                    // leap year ends on the 29th.
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                    val start = DateUtils.formatDate(cal.timeInMillis)
                    cal.add(Calendar.MONTH, 1)
                    cal.add(Calendar.DAY_OF_MONTH, -1)
                    val end = DateUtils.formatDate(cal.timeInMillis)
                    mOnCheckTime?.onCheckTime(start, end, "本月")
                }
                R.id.rad_but_last_month -> {
                    cal.add(Calendar.MONTH, -1)
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                    val start = DateUtils.formatDate(cal.timeInMillis)
                    cal.add(Calendar.MONTH, 1)
                    cal.add(Calendar.DAY_OF_MONTH, -1)
                    val end = DateUtils.formatDate(cal.timeInMillis)
                    mOnCheckTime?.onCheckTime(start, end, "上月")
                }
                R.id.rad_but_this_quarter -> {
                    // Move back to the first month of the current quarter
                    cal.add(Calendar.MONTH, -cal.get(Calendar.MONTH) % 3)
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                    val start = DateUtils.formatDate(cal.timeInMillis)
                    // MONTH is zero-based: in August (7) the shift is -1, giving 1 July, and 1
                    // October minus a day ends the quarter on 30 September.
                    cal.add(Calendar.MONTH, 3)
                    cal.add(Calendar.DAY_OF_MONTH, -1)
                    val end = DateUtils.formatDate(cal.timeInMillis)
                    mOnCheckTime?.onCheckTime(start, end, "本季度")
                }
                R.id.rad_but_the_annual -> {
                    // Day 1 of the year is 1 January; a year later minus one day gives 31
                    // December.
                    cal.set(Calendar.DAY_OF_YEAR, 1)
                    val start = DateUtils.formatDate(cal.timeInMillis)
                    cal.add(Calendar.YEAR, 1)
                    cal.add(Calendar.DAY_OF_MONTH, -1)
                    val end = DateUtils.formatDate(cal.timeInMillis)
                    mOnCheckTime?.onCheckTime(start, end, "本年度")
                }
            }
        }
    }

    // Moves cal to the Monday of its week; a Sunday counts as the last day of the week
    fun jumpToWeekFirst(cal: Calendar) {
        // DAY_OF_WEEK numbers Sunday 1 through Saturday 7 whatever firstDayOfWeek says, so a
        // Sunday first becomes Saturday to stay in the week that began six days earlier.
        if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
            cal.add(Calendar.DATE, -1)
        }
        cal.firstDayOfWeek = Calendar.MONDAY
        val day = cal.get(Calendar.DAY_OF_WEEK)
        // Adds MONDAY (2) minus the day number: Wednesday (4) moves -2 and Saturday (7) moves -5,
        // never forward.
        cal.add(Calendar.DATE, cal.firstDayOfWeek - day)
    }

    var mOnCheckTime: SelectTimeType2Activity.OnCheckTimeListener? = null

    fun setOnCheckTimeListener(onCheckTimeListener: SelectTimeType2Activity.OnCheckTimeListener) {
        this.mOnCheckTime = onCheckTimeListener
    }

    companion object {
        /**
         * Shared by all instances; the start overload without dates leaves the old value in place.
         */
        var fastStr: String = ""
    }
}
