package cn.evmerix.xisitang.reuse.util

import android.widget.CheckBox
import android.widget.CompoundButton

object ReflexUtils {
    /** Sets the check state without calling the box's OnCheckedChangeListener (read by reflection, then put back). */
    @JvmStatic
    fun setCheckBoxNOCallListener(checkBox: CheckBox, checked: Boolean) {
        val field = try {
            CompoundButton::class.java.getDeclaredField("mOnCheckedChangeListener").apply { isAccessible = true }
        } catch (e: Exception) {
            null
        }
        val listener = field?.get(checkBox) as? CompoundButton.OnCheckedChangeListener
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = checked
        checkBox.setOnCheckedChangeListener(listener)
    }
}
