/*
 * Sends every click to ContactUsActivity's validateAndSubmit with the held activity, whichever
 * view was clicked.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.ContactUsActivity

class ContactUsClickListener(private val activity: ContactUsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        ContactUsActivity.Companion.validateAndSubmit(activity)
    }
}
