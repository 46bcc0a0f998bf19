/*
 * On a click of any view, calls AppNavigator.openPlayStore with the main activity as context.
 */
package app.ui.handlers

import android.view.View
import app.util.AppNavigator
import com.belritec.parent.activities.MainActivity

class MainActionClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        AppNavigator.openPlayStore(activity)
    }

}
