/*
 * Dialog listener that confirms the topic selection on any button press, passing the observer's
 * activity and its selected value to confirmSelection.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinTopicsSelectActivity

class TopicsDialogClickListener(
    private val owner: KotlinTopicsSelectActivity.SelectionObserver
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        KotlinTopicsSelectActivity.confirmSelection(owner.activity, owner.selected)
    }
}
