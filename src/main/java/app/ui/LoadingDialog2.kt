/*
 * Shows a non-cancelable progress dialog over an Activity and disables every view inside a page
 * container while loading is wanted. show() disables the page at once, sets shouldShow and posts a
 * check 300 ms later; the dialog only appears if shouldShow is still true then, so a dismiss()
 * inside that window re-enables the page and keeps the dialog from flashing. showNow() skips the
 * delay, and release() also drops the context so later show attempts do nothing.
 */
package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.util.ToolbarHelper
import com.belritec.parent.R
import timber.log.Timber

class LoadingDialog2(context: Context?,  pageContent:ViewGroup?) {

    var context: Context? = null

    var progressBar:ProgressBar? = null

    var dialog: Dialog? = null

    /**
     * Read by the delayed callback: show() and showNow() set it, dismiss() and init() clear it.
     */
    var shouldShow:Boolean = false

    var pageContainer:ViewGroup? = null


    init {

        this.context = context

        var dialogBuilder = AlertDialog.Builder(context)
        // The cast needs an Activity; a null or non-Activity context throws here and no dialog is
        // built.
        var inflater = (context as Activity).layoutInflater
        var dialogView = inflater.inflate(R.layout.loading_dialog, null)
        progressBar = dialogView.findViewById(R.id.pb_loading)
        progressBar?.indeterminateDrawable?.setColorFilter(ContextCompat.getColor(context, R.color.accent_secondary), PorterDuff.Mode.MULTIPLY);
        dialogBuilder.setView(dialogView)
        // Back presses and outside taps cannot close it; only dismiss() or release() does.
        dialogBuilder.setCancelable(false)
        dialog = dialogBuilder.create()

        pageContainer = pageContent

    }


    fun dismiss(){
        dialog?.dismiss()
        // Clearing the flag also cancels a show() still waiting for its delay.
        shouldShow = false
        setChildrenEnabled(pageContainer, true)
    }

    fun hide() = dismiss()

    fun hideLoading() = dismiss()

    fun showLoading() = show()

    // Starts hidden: a show() still waiting for its 300 ms delay is cancelled.
    fun init() {
        shouldShow = false
    }

    fun release() {
        dismiss()
        // With context null, showDialogIfReady() never shows the dialog again.
        context = null
    }

    fun show(){
        //disable page
        setChildrenEnabled(pageContainer, false);

        shouldShow = true

        // Handler() uses the calling thread's Looper, so show() must run on a Looper thread such
        // as the main thread.
        val handler = Handler()
        handler.postDelayed({
            showDialogIfReady()
        }, 300)

    }

    //Shows the dialog only if it is still wanted and the activity is not finishing
    fun showDialogIfReady() {
        try {
            if (context != null && shouldShow) {
                if ((context != null) && (dialog != null) && !(context as Activity).isFinishing) {
                    dialog?.show()
                    // Fixes the dialog width to 140 dp converted to pixels; the height wraps the
                    // content.
                    dialog?.getWindow()!!.setLayout(ToolbarHelper.dpToPx(context!!, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
                }

            }
        }catch (e:Exception) {
            // Failures are only logged, so callers of show() and showNow() never see an exception.
            Timber.e("Error: " + e.message)
        }
    }

    fun showNow(){
        shouldShow = true
        showDialogIfReady()
    }


    /**
     * Walks the tree depth-first and sets every descendant, nested groups included; the passed
     * layout keeps its own state, and null does nothing.
     */
    fun setChildrenEnabled(layout: ViewGroup?, enabled: Boolean) {
        if(layout != null) {
            for (i in 0 until layout.childCount) {
                val child = layout.getChildAt(i)
                if (child is ViewGroup) {
                    child.isEnabled = enabled
                    setChildrenEnabled(child, enabled)    // recurse
                } else {
                    child.isEnabled = enabled             // set immediate children enabled
                }
            }
        }
    }
}
