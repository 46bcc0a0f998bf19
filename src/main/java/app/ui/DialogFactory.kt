package app.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.belritec.parent.R

/**
 * Builds and shows the app's alert dialogs. Each method returns the dialog it showed (null
 * without a context) so that the caller can dismiss it later.
 */
object DialogFactory {

    /**
     * One-button dialog; without [positiveText] the button reads OK. With [forwardClick],
     * cancelling the dialog (back or a tap outside) runs [positiveClick] too.
     */
    @JvmStatic
    @JvmOverloads
    fun showDialog(context: Context?, title: String?, message: String?, positiveText: String? = null,
                   positiveClick: DialogInterface.OnClickListener? = null, cancelable: Boolean = true,
                   forwardClick: Boolean = false): AlertDialog? {
        val dialog = showDialog(context, title, message, positiveText ?: context?.getString(R.string.action_ok),
                positiveClick, null, null, cancelable)
        if (forwardClick && positiveClick != null) {
            dialog?.setOnCancelListener { positiveClick.onClick(it, DialogInterface.BUTTON_POSITIVE) }
        }
        return dialog
    }

    /** Two-button dialog; a null [negativeText] leaves the negative button out. */
    @JvmStatic
    fun showDialog(context: Context?, title: String?, message: String?, positiveText: String?,
                   positiveClick: DialogInterface.OnClickListener?, negativeText: String?,
                   negativeClick: DialogInterface.OnClickListener?, cancelable: Boolean): AlertDialog? {
        context ?: return null
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveClick).setCancelable(cancelable)
        negativeText?.let { builder.setNegativeButton(it, negativeClick) }
        return builder.show()
    }

    /** Yes/No question. */
    @JvmStatic
    fun showConfirmation(context: Context?, title: String?, message: String?,
                         yesClick: DialogInterface.OnClickListener?, noClick: DialogInterface.OnClickListener?): AlertDialog? =
        showDialog(context, title, message, context?.getString(R.string.action_yes), yesClick,
                context?.getString(R.string.action_no), noClick, true)

    /** Dialog around a custom [view]; a null button text leaves that button out. */
    @JvmStatic
    @JvmOverloads
    fun build(context: Context?, view: View?, title: String?, confirmText: String?,
              confirmClickListener: DialogInterface.OnClickListener?, cancelText: String?,
              cancelClickListener: DialogInterface.OnClickListener?, cancellable: Boolean = true): AlertDialog? {
        context ?: return null
        val builder = AlertDialog.Builder(context).setView(view).setTitle(title).setCancelable(cancellable)
        confirmText?.let { builder.setPositiveButton(it, confirmClickListener) }
        cancelText?.let { builder.setNegativeButton(it, cancelClickListener) }
        return builder.show()
    }

    /** Dismisses [dialog] if it is showing. */
    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }
}
