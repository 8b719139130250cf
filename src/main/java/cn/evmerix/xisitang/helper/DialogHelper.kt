/*
 * Shows the project's AlertDialog through one builder chain: content, then button texts with their
 * listeners, then the mode flag, then init(). The built dialog is then shown on the given
 * activity's support fragment manager. Two-button mode wires the left and right listeners, while
 * single mode wires only a center listener.
 */
package cn.evmerix.xisitang.helper

import androidx.appcompat.app.AppCompatActivity

import cn.evmerix.xisitang.dialog.AlertDialog

import com.bigkoo.pickerview.view.OptionsPickerView

class DialogHelper {
    /**
     * 显示展示分类的弹框
     */
    var pvOptions: OptionsPickerView<String>? = null

    companion object {
        /**
         * 显示一般的确认取消弹窗
         */
        fun showCommonDialog(
            activity: AppCompatActivity,
            content: String,
            leftText: String,
            rightText: String,
            leftListener: AlertDialog.LeftListener,
            rightListener: AlertDialog.RightListener
        ) {
            // init() comes after every setter, so the texts, listeners and mode are already in
            // place when it runs.
            val dialogAlert = AlertDialog()
                .setContent(content)
                .setLeftText(leftText, leftListener)
                .setRightText(rightText, rightListener)
                .setSingleMode(false)
                .init()
            dialogAlert.show(activity.supportFragmentManager)
        }

        /**
         * 显示单个button的弹窗
         */
        fun showSingleCommonDialog(
            activity: AppCompatActivity,
            content: String,
            centerText: String,
            listener: AlertDialog.CenterListener
        ) {
            val dialogAlert = AlertDialog()
                .setContent(content)
                .setCenterText(centerText, listener)
                .setSingleMode(true)
                .init()
            dialogAlert.show(activity.supportFragmentManager)
        }
    }
}
