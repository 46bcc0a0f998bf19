/*
 * Binds an empty-state panel inside parentView with a message line and a detail line. At
 * construction, each line gets its text when StringChecks.isBlank returns false for it and is
 * hidden otherwise. Later, show and hide change only the container's visibility. With a null
 * parentView no views are found, so show and hide do nothing.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.StringChecks
import com.belritec.parent.R

class EmptyStateView(context:Context?, parentView:ViewGroup?, message:String?, detail:String?)
{
    private var container:View? = null
    private var messageView:TextView? = null
    private var detailView:TextView? = null

    init
    {
        if (parentView !== null)
        {
            container = parentView.findViewById(R.id.v_empty_container)
            messageView = parentView.findViewById(R.id.tv_empty_message)
            detailView = parentView.findViewById(R.id.tv_empty_detail)

            if (!StringChecks.isBlank(message))
            {
                messageView?.text = message
            }
            else
            {
                messageView?.visibility = View.GONE
            }

            if (!StringChecks.isBlank(detail))
            {
                detailView?.text = detail
            }
            else
            {
                detailView?.visibility = View.GONE
            }
        }
    }

    fun show()
    {
        container?.visibility = View.VISIBLE
    }

    fun hide()
    {
        container?.visibility = View.GONE
    }
}
