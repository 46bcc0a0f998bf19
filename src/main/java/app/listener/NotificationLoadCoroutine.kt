/*
 * Fetches a notification's worksheet through the fragment as a suspend call. It then switches to
 * the main dispatcher to either open that worksheet under the Notifications source or show a
 * not-found dialog.
 */
package app.listener

import android.content.Context
import app.ui.DialogFactory
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.KotlinNotificationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationLoadCoroutine(
    val fragment: KotlinNotificationFragment,
    val context: Context,
    val sessionId: String,
    val student: String,
    val msgSource: String
) {
    suspend operator fun invoke() {
        // The fetch runs on the caller's dispatcher; only the UI work below is forced onto Main.
        val worksheet = fragment.fetchNotifications(context, sessionId, student, msgSource)
        withContext(Dispatchers.Main) {
            if (worksheet != null) {
                ToolbarHelper.openWorksheet(context, worksheet, sessionId, "Notifications", student)
            } else {
                // A null worksheet shows an informational dialog, which is kept in
                // fragment.dialog.
                fragment.dialog = DialogFactory.showDialog(
                    context,
                    fragment.getString(R.string.notification_worksheet),
                    fragment.getString(R.string.worksheet_not_founded)
                )
            }
        }
    }
}
