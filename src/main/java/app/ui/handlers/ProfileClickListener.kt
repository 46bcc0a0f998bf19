/*
 * Sends clicks on the attached view to ProfileActivity's static validateAndSubmit for this
 * activity instance.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.ProfileActivity

class ProfileClickListener(private val activity: ProfileActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        ProfileActivity.validateAndSubmit(activity)
    }
}
