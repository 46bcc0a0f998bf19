/*
 * Adapts TextWatcher to one lambda that receives the Editable after each text change; the before
 * and during hooks do nothing.
 */
package app.ui.text

import android.text.Editable
import android.text.TextWatcher

class TextChangedWatcher(val callback: (Editable?) -> Unit) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        callback(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
