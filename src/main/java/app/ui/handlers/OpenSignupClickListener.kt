/*
 * Handles a click by passing the login activity, as a Context, to AppNavigator.openPlayStore. The
 * clicked view is not used.
 */
package app.ui.handlers

import android.content.Context
import android.view.View
import app.util.AppNavigator
import com.belritec.parent.activities.KotlinLoginActivity

class OpenSignupClickListener(private val activity: KotlinLoginActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val context: Context = activity as Context
        AppNavigator.openPlayStore(context)
    }
}
