/*
 * Shows the reminder options screen and marks the "not remind" radio button as checked every time
 * the activity is created.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.os.Bundle
import android.widget.RadioButton

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseActivity

class TimeRemindActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_remind)
        val rdNotRemind = findViewById<RadioButton>(R.id.rd_not_remind)
        rdNotRemind.isChecked = true
    }
}
