/*
 * Closes the delete confirmation dialog when its cancel button is pressed, leaving the task
 * untouched.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import cn.evmerix.xisitang.dialog.AlertDialog
import cn.evmerix.xisitang.reuse.dialog.BaseDialog

internal object DeleteDialogCancelListener : AlertDialog.LeftListener {

    override fun onListener(dialog: BaseDialog) {
        dialog.dismiss()
    }
}
