package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinTopicsSelectActivity

/**
 * Confirms the topic selection when the dialog button is clicked.
 */
class TopicsSelectConfirmListener(val holder: KotlinTopicsSelectActivity.ConfirmDialogCallback) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Which button was pressed is not checked, so any click confirms the selection for the
        // holder's activity.
        KotlinTopicsSelectActivity.confirmSelection(holder.getActivity())
    }
}
