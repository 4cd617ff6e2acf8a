/*
 * Reports the back key to a listener just before the input method sees it, then hands the event on
 * unchanged, so the keyboard still closes as usual.
 */
package com.talrivo.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/** An edit text that tells [keyboardHideListener] when back closes the soft keyboard. */
class CustomEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    var keyboardHideListener: KeyboardHideListener? = null

    interface KeyboardHideListener {
        fun onHideKeyboard()
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the release of back counts, so one press reports once, not on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            keyboardHideListener?.onHideKeyboard()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
