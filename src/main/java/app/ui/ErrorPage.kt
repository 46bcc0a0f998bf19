/*
 * Controls an error panel inside parentView with a title, an info text and a retry button. The
 * constructor fills in the title and info and wires the button to retryListener. That listener is
 * read at click time, so it may be set after construction, and while it is null a tap does
 * nothing. showPage and hidePage toggle the panel, and setInfo replaces the info text.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ViewIds

class ErrorPage(parentView:ViewGroup, private var title:String, private var info:String)
{
    private val pageLayout:LinearLayout? = parentView.findViewById(ViewIds.layout_error_page)
    private val titleView:TextView? = parentView.findViewById(ViewIds.txt_title)
    private val infoView:TextView? = parentView.findViewById(ViewIds.txt_info)
    private val retryButton: LinearLayout = parentView.findViewById(ViewIds.btn_retry)
    var retryListener:RetryListener? = null

    init
    {
        titleView?.text = title
        infoView?.text = info

        retryButton.setOnClickListener { retryListener?.onRetry() }
    }

    fun setInfo(newInfo:String)
    {
        info = newInfo
        infoView?.text = info
    }

    // Show the error page.
    fun showPage()
    {
        pageLayout?.visibility = View.VISIBLE
    }

    // Hide the error page.
    fun hidePage()
    {
        pageLayout?.visibility = View.GONE
    }

    // These are the functions that need to be implemented when using this error page.
    interface RetryListener
    {
        fun onRetry()
    }
}
