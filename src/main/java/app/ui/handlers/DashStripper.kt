/*
 * Strips a dash from the assign-bubble text field whenever the edited text contains one.
 */
package app.ui.handlers

import android.text.Editable
import android.widget.EditText
import app.ViewIds
import com.belritec.parent.activities.KotlinAssignBubbleActivity

class DashStripper(private val activity: KotlinAssignBubbleActivity) : Function1<Editable?, Unit> {
    override fun invoke(editable: Editable?) {
        if (editable != null && editable.contains("-")) {
            val editText = activity.findViewById<EditText>(ViewIds.et_assign_bubble)
            // Only the first dash is removed per call.
            editText.setText(Regex("-").replaceFirst(editable, ""))
        }
    }
}
