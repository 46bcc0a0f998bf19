/*
 * Any dialog button click finishes the activity held by the host observer.
 */
package app.ui.handlers

import android.content.DialogInterface

class FinishActivityClickListener(
    private val host: PasswordChangeObserver<*>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        host.activity.finish()
    }
}
