/*
 * Keeps the generate-worksheet button in step with the selection count. Zero selected disables it
 * and sets the light gray background; any other count enables it with the orange background.
 */
package app.ui.handlers

import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ViewIds
import app.ui.adapter.SelectionCallbacks
import com.belritec.parent.R
import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity

class GenerateButtonStateListener(val activity: TopicChooserGenerateWorksheetActivity) : SelectionCallbacks.SelectionListener {

    /**
     * Only a count of exactly zero disables the button, so a negative count would take the enabled
     * branch.
     */
    fun onSelectionChanged(selectedPosition: Int, selectedCount: Int) {
        if (selectedCount == 0) {
            activity.findViewById<TextView>(ViewIds.btn_generate_ws).isEnabled = false
            activity.findViewById<TextView>(ViewIds.btn_generate_ws).background =
                ContextCompat.getDrawable(activity, R.drawable.bg_button_new_gray_light)
        } else {
            activity.findViewById<TextView>(ViewIds.btn_generate_ws).isEnabled = true
            activity.findViewById<TextView>(ViewIds.btn_generate_ws).background =
                ContextCompat.getDrawable(activity, R.drawable.bg_button_new_orange)
        }
    }
}
