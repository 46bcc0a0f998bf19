/*
 * Builds the app's message dialogs from one shared layout with a title, a message, positive,
 * negative and secondary buttons, and a close icon. showDialog, showDialogWithSecondary and
 * showDialogWithOptionalButtons each inflate that layout and hide the buttons they do not use.
 * Each wraps the layout in an AlertDialog and sets a transparent drawable as the window
 * background. Each wires the clicks, shows the dialog and returns it. Every button handler runs
 * the caller's listener first and then dismisses. The close icon calls a listener only when the
 * matching flag is set. disposeDialog can close a returned dialog later.
 */
package app.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belritec.parent.R

object DialogHelper
{
    // Marker type with no members. ServerUrlConfirmListener casts its instance to SplashCallback
    // to reach a context.
    interface DialogCallback
    {
    }

    // Shows a dialog with a positive and a secondary button, with the negative one hidden. A null
    // content hides the message row instead of showing empty text. With callSecondaryClickonClose
    // set, tapping the close icon also runs secondaryClick, so the caller sees the same outcome
    // for either tap.
    @JvmStatic
    fun showDialogWithSecondary(
        context:Context,
        title:String,
        content:String?,
        positiveTitle:String,
        positiveClick:View.OnClickListener?,
        secondaryTitle:String,
        secondaryClick:View.OnClickListener?,
        cancelable:Boolean,
        callSecondaryClickonClose:Boolean): Dialog
    {
        var dialogView = LayoutInflater.from(context).inflate(R.layout.layout_new_message_dialog, null)
        var btnPositive = dialogView.findViewById<TextView>(R.id.btn_positive)
        var btnNegative = dialogView.findViewById<TextView>(R.id.btn_negative)
        var btnSecondary = dialogView.findViewById<TextView>(R.id.btn_secondary)
        var btnClose = dialogView.findViewById<View>(R.id.img_close)
        var viewTitle = dialogView.findViewById<TextView>(R.id.txt_title)
        var viewContent = dialogView.findViewById<TextView>(R.id.txt_message)
        btnNegative.visibility = View.GONE

        btnPositive.text = positiveTitle
        btnSecondary.text = secondaryTitle
        viewTitle.text = title
        if (content === null)
        {
            viewContent.visibility = View.GONE
        }
        else
        {
            viewContent.visibility = View.VISIBLE
            viewContent.text = content
        }
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(cancelable)
        val dialog = dialogBuilder.create()
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent))
        btnPositive.setOnClickListener({
            positiveClick?.onClick(it)
            dialog.dismiss()
        })
        btnSecondary.setOnClickListener({
            secondaryClick?.onClick(it)
            dialog.dismiss()
        })
        btnClose.setOnClickListener({
            if (callSecondaryClickonClose) secondaryClick?.onClick(it)
            dialog.dismiss() })
        // show() runs before the return, so the caller receives a dialog already on screen and can
        // later pass it to disposeDialog.
        dialog.show()
        return dialog
    }

    // Plain OK / Cancel dialog; each button runs its listener (null only dismisses).
    @JvmStatic
    fun showDialogSimple(context: Context, title: String, message: String,
                         positiveClick: DialogInterface.OnClickListener?, negativeClick: DialogInterface.OnClickListener?): Dialog? =
        DialogFactory.showDialog(context, title, message, context.getString(R.string.action_ok), positiveClick,
            context.getString(R.string.action_cancel), negativeClick, true)

    // Dismisses a dialog that is still showing; null or already closed dialogs are left alone.
    @JvmStatic
    fun disposeDialog(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }

    // Single-button dialog with the secondary and negative buttons hidden. With the defaults, the
    // positive label is empty and there is no listener, so the positive button only dismisses.
    // With callClickonClose set, the close icon also runs positiveClick, so closing is treated
    // like confirming.
    @JvmStatic
    fun showDialog(
        context:Context,
        title:String,
        content:String,
        positiveTitle:String = "",
        positiveClick:View.OnClickListener? = null,
        cancelable:Boolean = true,
        callClickonClose:Boolean = false): Dialog
    {
        var dialogView = LayoutInflater.from(context).inflate(R.layout.layout_new_message_dialog, null)
        var btnPositive = dialogView.findViewById<TextView>(R.id.btn_positive)
        var btnNegative = dialogView.findViewById<TextView>(R.id.btn_negative)
        var btnSecondary = dialogView.findViewById<TextView>(R.id.btn_secondary)
        var btnClose = dialogView.findViewById<View>(R.id.img_close)
        var viewTitle = dialogView.findViewById<TextView>(R.id.txt_title)
        var viewContent = dialogView.findViewById<TextView>(R.id.txt_message)
        btnSecondary.visibility = View.GONE
        btnNegative.visibility = View.GONE
        btnPositive.text = positiveTitle
        viewTitle.text = title
        viewContent.text = content
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(cancelable)
        val dialog = dialogBuilder.create()
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent))
        btnPositive.setOnClickListener {
            if(positiveClick !== null)
            {
                positiveClick.onClick(it)
            }
            dialog.dismiss()
        }
        btnClose.setOnClickListener {
            if (callClickonClose)
            {
                positiveClick?.onClick(it)
            }
            dialog.dismiss() }

        dialog.show()
        return dialog
    }

    // Two-button dialog with positive and negative shown and secondary hidden. Both labels default
    // to empty, and both buttons stay visible whatever their titles.
    @JvmStatic
    fun showDialogWithOptionalButtons(
        context:Context,
        title:String,
        content:String,
        positiveTitle:String = "",
        positiveClick: View.OnClickListener? = null,
        negativeTitle:String = "",
        negativeClick: View.OnClickListener? = null,
        cancelable:Boolean = true): Dialog
    {
        var dialogView = LayoutInflater.from(context).inflate(R.layout.layout_new_message_dialog, null)
        var btnPositive = dialogView.findViewById<TextView>(R.id.btn_positive)
        var btnNegative = dialogView.findViewById<TextView>(R.id.btn_negative)
        var btnSecondary = dialogView.findViewById<TextView>(R.id.btn_secondary)
        var btnClose = dialogView.findViewById<View>(R.id.img_close)
        var viewTitle = dialogView.findViewById<TextView>(R.id.txt_title)
        var viewContent = dialogView.findViewById<TextView>(R.id.txt_message)
        btnSecondary.visibility = View.GONE
        btnPositive.text = positiveTitle
        btnNegative.text = negativeTitle
        viewTitle.text = title
        viewContent.text = content
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(cancelable)
        val dialog = dialogBuilder.create()
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent))
        btnPositive.setOnClickListener {
            positiveClick?.onClick(it)
            dialog.dismiss()
        }
        btnNegative.setOnClickListener {
            negativeClick?.onClick(it)
            dialog.dismiss()
        }
        // The close icon only dismisses and never calls positiveClick or negativeClick.
        btnClose.setOnClickListener(DismissOnClickListener(dialog))
        dialog.show()
        return dialog
    }
}
