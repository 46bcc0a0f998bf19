package app.ui

import android.view.View

/**
 * Setting it makes an overlay clickable, so touches stop there instead of reaching the views
 * behind it.
 */
object NoOpClickListener: View.OnClickListener {
    override fun onClick(view: View?) {
        //Click handler that does nothing. Used on loading displays so that clicks don't go through
    }
}
