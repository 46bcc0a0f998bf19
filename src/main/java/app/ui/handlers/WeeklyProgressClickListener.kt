/*
 * Dialog button handler that asks the calendar listener's owning activity to retry its fetch,
 * whichever button was pressed.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.WeeklyProgressActivity.CalendarActionListener

class WeeklyProgressClickListener(
    private val holder: CalendarActionListener
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        holder.owner.retryFetch()
    }
}
