/*
 * Wraps a function as a click listener and discards whatever it returns.
 */
package app.ui.handlers

import android.view.View

class FunctionClickListener(private val function: (View) -> Any) : View.OnClickListener {
    override fun onClick(view: View) {
        function(view)
    }
}
