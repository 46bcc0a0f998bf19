/*
 * Handles items picked in a popup menu on KotlinQuestionsActivity, where actionIndex tells which
 * of two menus the item came from. Each branch either opens the activity's due-date picker or
 * opens the rename dialog for its worksheet.
 */
package unnamed

import android.view.MenuItem
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinQuestionsActivity

class KotlinQuestionsMenuListener (
    val actionIndex: Int,
    val activity: Any?
) : androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (actionIndex) {
            0 -> {
                // item must be non-null here, and item ids not listed fall through with no action.
                when (item!!.itemId) {
                    R.id.mn_change_due_date -> {
                        KotlinQuestionsActivity.showDueDatePickerFor(activity as KotlinQuestionsActivity)
                    }
                    R.id.mn_rename -> {
                        val ws = (activity as KotlinQuestionsActivity).worksheet
                        // Renaming is skipped while the activity's worksheet is null.
                        if (ws != null) {
                            activity.showRenameDialog(ws)
                        }
                    }
                }
    
            }

            1 -> {
                // This matches index 0, except that the due-date picker is reached from the reopen
                // item.
                when (item!!.itemId) {
                    R.id.mn_reopen -> {
                        KotlinQuestionsActivity.showDueDatePickerFor(activity as KotlinQuestionsActivity)
                    }
                    R.id.mn_rename -> {
                        val ws = (activity as KotlinQuestionsActivity).worksheet
                        if (ws != null) {
                            activity.showRenameDialog(ws)
                        }
                    }
                }

            }

            else -> throw NullPointerException()
        }
        // Every handled branch returns false, so the click is reported as not consumed.
        return false
    }
}
