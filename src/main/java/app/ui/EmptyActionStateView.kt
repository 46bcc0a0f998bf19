/*
 * Binds an empty-state panel inside parentView: a message line plus two action texts. The
 * constructor looks up the views once. It sets each text for which StringChecks.isBlank returns
 * false and hides the view of every other one, so only supplied parts take space. show and hide
 * toggle just the container, and the child visibility chosen at construction stays. A null
 * parentView leaves every view null, so show and hide do nothing.
 */
package app.ui

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.StringChecks
import com.belritec.parent.R

class EmptyActionStateView(context:Context?, parentView:ViewGroup?, message:String?, workMessage:String?, generateMessage:String?)
{
    private var container:View? = null
    private var messageView:TextView? = null
    private var workView:TextView? = null
    private var generateView:TextView? = null

    init
    {
        if (parentView !== null)
        {
            container = parentView.findViewById(R.id.v_empty_container)
            messageView = parentView.findViewById(R.id.tv_empty_message)
            workView = parentView.findViewById(R.id.tv_action_work)
            generateView = parentView.findViewById(R.id.tv_action_generate)

            // Only the work action is underlined, and the generate action keeps its default paint.
            workView?.let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }

            if (!StringChecks.isBlank(message))
            {
                messageView?.text = message
            }
            else
            {
                messageView?.visibility = View.GONE
            }

            if (!StringChecks.isBlank(workMessage))
            {
                workView?.text = workMessage
            }
            else
            {
                workView?.visibility = View.GONE
            }

            if (!StringChecks.isBlank(generateMessage))
            {
                generateView?.text = generateMessage
            }
            else
            {
                generateView?.visibility = View.GONE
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
