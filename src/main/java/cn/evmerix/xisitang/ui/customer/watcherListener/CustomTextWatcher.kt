/*
 * Adapts the platform TextWatcher to a one-method Listener: only the after-change callback is
 * forwarded, without the edited text, and the other two callbacks do nothing.
 */
package cn.evmerix.xisitang.ui.customer.watcherListener

import android.text.Editable
import android.text.TextWatcher

class CustomTextWatcher(var listener: Listener?) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        listener?.afterTextChanged()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * 监听器
     */
    interface Listener {
        /**
         * afterTextChanged
         */
        fun afterTextChanged()
    }
}
