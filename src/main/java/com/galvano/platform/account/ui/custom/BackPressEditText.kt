package com.galvano.platform.account.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatEditText

import com.galvano.platform.common.utils.JoypleUtil

/**
 * Text field of the account screens: Back while its keyboard is up closes the keyboard and drops
 * the focus; its text and focus may be set from any thread.
 */
class BackPressEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    var localText: CharSequence?
        get() = text
        @JvmName("assignLocalText") set(value) = setLocalText(value)

    fun setLocalText(text: CharSequence?) {
        JoypleUtil.runUIThread { setText(text) }
    }

    fun requestFocusWithUIThread() {
        JoypleUtil.runUIThread { requestFocus() }
    }

    fun hideSoftKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            hideSoftKeyboard()
            clearFocus()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
