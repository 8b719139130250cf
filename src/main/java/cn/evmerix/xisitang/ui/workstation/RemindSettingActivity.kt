/*
 * Lets the user choose a reminder option from a radio group and returns the choice to the calling
 * screen. `start` launches the screen for a result with `REMIND_CODE`, passing the current choice
 * under the "remind" extra. `initView` checks the radio button that matches that value. Any later
 * change in the group immediately sends back `RESULT_OK` with the chosen constant under the same
 * key and closes the screen, so there is no separate confirm step.
 */
package cn.evmerix.xisitang.ui.workstation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity

import kotlinx.android.synthetic.main.activity_remind_setting.*

/**
 *
 * Describe：提醒设置
 *
 */
class RemindSettingActivity : BaseHeadBarActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_remind_setting
    }

    // The order matters: `initView` checks a button before `initListener` attaches the group
    // listener. Restoring the caller's choice therefore does not fire the listener, which would
    // otherwise return a result and close the screen at once.
    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initView()
        initListener()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener {
            finish()
        })
        layoutHeadView.setTitle("到期提醒")
    }

    private fun initView() {
        // If the extra is missing, or its value matches none of the constants, no button is
        // checked.
        val remind = intent.getStringExtra("remind")

        if (remind != null) {
            when (remind) {
                NOREMINDER -> {
                    rbNoRemind.isChecked = true
                }
                FIVEMINUTE -> {
                    rbRemind15M.isChecked = true
                }
                ONEHOUR -> {
                    rbRemind1H.isChecked = true
                }
                THREEHOUR -> {
                    rbRemind3H.isChecked = true
                }
                ONEDAY -> {
                    rbRemind3D.isChecked = true
                }
                else -> {

                }
            }
        }
    }

    private fun initListener() {
        // If `checkedId` matches none of the five buttons, the returned intent has no "remind"
        // extra but is still sent with `RESULT_OK`.
        rd_group.setOnCheckedChangeListener { group, checkedId ->

            var intent = Intent()
            when (checkedId) {
                rbNoRemind.id -> {
                    intent.putExtra("remind", NOREMINDER)
                }
                rbRemind15M.id -> {
                    intent.putExtra("remind", FIVEMINUTE)
                }
                rbRemind1H.id -> {
                    intent.putExtra("remind", ONEHOUR)
                }
                rbRemind3H.id -> {
                    intent.putExtra("remind", THREEHOUR)
                }
                rbRemind3D.id -> {
                    intent.putExtra("remind", ONEDAY)
                }
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // These strings go both ways under the "remind" key: they arrive through `start` and are sent
    // back in the result intent.
    companion object {
        /**
         * Request code that the caller compares against in `onActivityResult` to recognize this
         * screen's result.
         */
        const val REMIND_CODE = 0X71
        /**
         * 不需要提醒
         */
        const val NOREMINDER = "NOREMINDER"

        /**
         * 5分钟提醒
         */
        const val FIVEMINUTE = "FIVEMINUTE"

        /**
         * 1小时提醒
         */
        const val ONEHOUR = "ONEHOUR"

        /**
         * 3小时
         */
        const val THREEHOUR = "THREEHOUR"

        /**
         * 1天
         */
        const val ONEDAY = "ONEDAY"

        /**
         * The result is delivered to this activity's `onActivityResult`, tagged with
         * `REMIND_CODE`.
         */
        fun start(context: FragmentActivity, remind: String) {
            val starter = Intent(context, RemindSettingActivity::class.java)
            starter.putExtra("remind", remind)
            context.startActivityForResult(starter, REMIND_CODE)
        }
    }
}
