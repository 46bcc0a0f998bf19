/*
 * Handles the result of reopening a worksheet. When loading finishes, it dismisses the fragment's
 * loading helper. It then either passes an error to an ActionErrorHandler with a
 * ReopenWorksheetAction, or opens the loaded worksheet for the signed-in user.
 */
package app.listener

import androidx.lifecycle.Observer
import app.homework.ws.BaseViewModel
import app.state.DataState
import app.ui.errors.ActionErrorHandler
import app.util.ToolbarHelper
import app.data.prefs.SessionUtils
import com.belritec.parent.R
import com.belritec.parent.fragments.KotlinWorksheetsFragment

@Suppress("UNCHECKED_CAST")
class KotlinWorksheetsObserver<T>(
    val fragment: KotlinWorksheetsFragment
) : Observer<T> {
    override fun onChanged(t: T) {
        val state = t as DataState<*>
        if (!state.loading) {
            // If the fragment has no context, the state is dropped and the loading helper stays
            // visible.
            val context = fragment.context ?: return
            fragment.loadingHelper?.dismiss()

            val exception = state.error
            if (exception != null) {
                // The handler is stored on the fragment as dialogThird, and the reopen action gets
                // this observer, the context and the failed state.
                fragment.dialogThird =
                    ActionErrorHandler("Reopen Worksheet", context.getString(R.string.worksheet_reopen_title))

                fragment.dialogThird?.let {
                    q0.x.w.a(
                        it, context, exception, ReopenWorksheetAction(this, context, state)
                    )
                }

            } else {
                // A null content or null worksheet opens nothing.
                val wsContent = state.data as BaseViewModel.WorksheetContent?

                wsContent?.worksheet?.let {
                    ToolbarHelper.openWorksheet(
                        fragment.context, it, fragment.context?.let { c -> SessionUtils.getUser(c)?.userUid }, null
                    )
                }
            }
        }
    }
}
