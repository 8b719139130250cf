/*
 * Lets the user pick a start date and an end date, then reports the range to a listener. Each date
 * picker writes its choice into shared companion fields and into its row. Confirm checks the order
 * and checks that neither date is empty before it calls the listener. The refuse button reports an
 * empty range. Because the companion fields outlive any one fragment, a new instance shows the
 * last dates picked. The listener must be set through setOnCheckTimeListener before the buttons
 * are tapped, or the taps report nothing.
 */
package cn.evmerix.xisitang.reuse.ui.select.selectimebottom

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

import java.util.Calendar

import kotlinx.android.synthetic.main.layout_time_custom.*

class SelectTimeCustomFragment : BaseFragment() {

    // initListener fills these begin and end parts from one reading of the current date.
    var beginYear = 0

    var beginMonth = 0 // 月份从0开始

    var beginDay = 0

    var endYear = 0

    var endMonth = 0

    var endDay = 0


    private var beginDatePickerDialog: DatePickerDialog? = null

    private var endDatePickerDialog: DatePickerDialog? = null

    // Built in onViewCreated and null before that, so the row taps that show it are wired after it
    // is built.
    var mSelectTimeViewStart : TimePickerView ?= null

    var mSelectTimeViewEnd : TimePickerView ?= null

    var mOnCheckTime: SelectTimeType2Activity.OnCheckTimeListener? = null

    // Companion values are static, so every instance of this fragment shares them and they keep
    // their values after the fragment is destroyed. The date strings are the formatted picks, and
    // the millis fields hold the same picks as epoch milliseconds.
    companion object {
        var startDate = ""
        var startDateMillis: Long = 0

        var endDate = ""
        var endDateMillis: Long = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_time_custom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The setType flags keep year, month and day visible and hide hour, minute and second.
        mSelectTimeViewStart = TimePickerBuilder(context , OnTimeSelectListener { date, v ->
            startDate = DateUtils.formatDate(date.time)
            startDateMillis = date.time
            // The row text is set from the same string that is stored, so the row always matches
            // startDate.
            view.findViewById<ItemTextLRView>(R.id.itemBeginDate).setRightText(startDate)
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .build()

        mSelectTimeViewEnd = TimePickerBuilder(context , OnTimeSelectListener { date, v ->
            endDate = DateUtils.formatDate(date.time)
            endDateMillis = date.time
            view.findViewById<ItemTextLRView>(R.id.itemEndDate).setRightText(endDate)
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .build()

        initView()
        initListener()
    }

    private fun initView() {
        // The right text is filled from the companion, so a row starts empty only if no date has
        // been picked yet.
        itemBeginDate.setLeftText("开始时间")
        itemBeginDate.setRightTextRightDrawble()
        itemBeginDate.setRightText(startDate)

        itemEndDate.setLeftText("结束时间")
        itemEndDate.setRightTextRightDrawble()
        itemEndDate.setRightText(endDate)

    }

    private fun initListener() {
        tvRefuse.setOnClickListener {
            // Cancelling sends empty start and end dates with a fixed label, not a range.
            mOnCheckTime?.onCheckTime("", "" , "全部")
        }

        // The order check runs before the empty check. With an empty start and a set end, "" >
        // endDate is false, so the empty check below then rejects it.
        tvConfirm.setOnClickListener {
            // Compares the yyyy-MM-dd texts shown (prefilled or picked), and equal dates pass. An
            // empty end is left to the empty check below.
            if(endDate.isNotEmpty() && startDate > endDate){
                ToastUtils.showShort("开始时间不能超过结束时间")
                return@setOnClickListener
            }
            // The check reads the rows' shown text, which initView and the picker callbacks keep
            // equal to startDate and endDate.
            if (StringUtils.isEmpty(itemBeginDate.rightContent) || StringUtils.isEmpty(itemEndDate.rightContent)) {
                ToastUtils.showShort("时间不能为空")
                return@setOnClickListener
            }
            // Passes the formatted strings.
            mOnCheckTime?.onCheckTime(startDate, endDate , "")
        }

        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {}
        }

        itemBeginDate.getRightTextView().addTextChangedListener(watcher)
        itemEndDate.getRightTextView().addTextChangedListener(watcher)

        // Begin and end get the same values because both are read from the one Calendar instance.
        val calendar = Calendar.getInstance()
        beginYear = calendar.get(Calendar.YEAR)
        beginMonth = calendar.get(Calendar.MONTH)
        beginDay = calendar.get(Calendar.DAY_OF_MONTH)

        endYear = calendar.get(Calendar.YEAR)
        endMonth = calendar.get(Calendar.MONTH)
        endDay = calendar.get(Calendar.DAY_OF_MONTH)

        // Each row opens its own picker, and each picker writes only its own date.
        itemBeginDate.setOnClickListener {
            mSelectTimeViewStart?.show()
        }
        itemEndDate.setOnClickListener {
            mSelectTimeViewEnd?.show()
        }
    }

    fun setOnCheckTimeListener( checkTimeListener: SelectTimeType2Activity.OnCheckTimeListener){
        mOnCheckTime = checkTimeListener
    }

}
