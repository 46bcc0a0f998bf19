/*
 * Delays a callback after text edits by posting it on the field's own message queue and cancelling
 * the previous post.
 */
package com.belritec.parent.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Calls [action] with the field's text once typing has paused for [delayMillis]. */
fun EditText.debounce(delayMillis: Long = 300L, action: (CharSequence?) -> Unit) {
    var pending: Runnable? = null
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Cancels the earlier post: typing a, b and c 100 ms apart with the default 300 ms
            // runs the action once, 300 ms after c.
            pending?.let { removeCallbacks(it) }
            pending = Runnable { action(s) }.also { postDelayed(it, delayMillis) }
        }
    })
}
