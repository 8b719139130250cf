/*
 * Shows a time-selection screen that is opened for a result, with a header whose look depends on
 * the caller's isBottom flag, passed as an intent extra. onCreate sets the layout first, then
 * configures the header, then the views, then the listeners; the header steps call findViewById,
 * so they need the layout in place. The header's right-hand button gets a white-on-selector style,
 * 18dp side padding and a 32dp height, and is then disabled and hidden.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.ui.select.BottomBaseActivity
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView

import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ConvertUtils

import java.text.SimpleDateFormat
import java.util.Date

class SelectTimeTypeActivity : BottomBaseActivity() {

    /**
     * Holds the picker view; it stays null until something assigns it.
     */
    private var pvTime: TimePickerView? = null
    private var mDefaultYear = 0
    private var mDefaultMonth = 0
    private var mDefaultDay = 0


    /**
     * Reads the flag written by start; when the extra is absent, for example with a plain intent,
     * this gives false, so the header gets a back arrow.
     */
    override fun isBottom(): Boolean {
        return intent.getBooleanExtra("isBottom", false)
    }
    companion object {
        /**
         * Starts for a result, so requestCode comes back to the caller's onActivityResult.
         */
        fun start(context: Activity, isBottom: Boolean, requestCode: Int) {
            val intent = Intent(context, SelectTimeTypeActivity::class.java)
            intent.putExtra("isBottom", isBottom)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_time_type)
        initHead()
        initView()
        initListener()
    }
    private fun initView() {


        initTimePicker()
    }

    private fun initHead() {
        // In bottom mode no back icon is set at all.
        if (!isBottom()) {
            findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setBackIcon(
                R.drawable.ic_arrow_left_return_black,
                View.OnClickListener { finish() }
            )
        }
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setRightText("确定") {
        }
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setTitle("选择时间")

        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setRightTextStyle(
            R.drawable.selector_save_enabled,
            ContextCompat.getColor(this, R.color.white)
        )
        // dp2px turns density-independent values into pixels, so the padding scales with screen
        // density.
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).rightText.setPadding(
            ConvertUtils.dp2px(18F), ConvertUtils.dp2px(0F), ConvertUtils.dp2px(18F), ConvertUtils.dp2px(
                0F))
        // Changes the existing layout params in onCreate, before the first layout pass, so the
        // 32dp height applies when the view is first measured.
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).rightText.layoutParams.height =
            ConvertUtils.dp2px(32F)

        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).rightText.isEnabled = false
        // GONE also removes the button from layout, so it takes no space in the header.
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).rightText.visibility = View.GONE
    }

    private fun initListener() {
    }

    private fun initTimePicker() {
    }

    private fun getTime(date: Date): String {
        // Makes a new formatter on each call, using the default locale and time zone, with a
        // 24-hour clock and a 19-character result.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }
}
