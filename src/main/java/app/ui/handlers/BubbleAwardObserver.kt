/*
 * Handles each bubble-award result for the assign-bubble screen. Loading states are ignored.
 * Otherwise the activity's panel is closed and one of two paths runs. On an error, the swipe bar
 * is reset and an error dialog is set up. On success, the parent's new bubble number is saved to
 * preferences and a success dialog is shown. The success path reads the activity's assignInfo, its
 * selectedRecipient and the amount field, so these must be set before the result arrives.
 */
package app.ui.handlers

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.Observer
import app.ViewIds
import app.model.BubbleInfo
import app.state.DataState
import app.ui.DialogFactory
import app.ui.errors.ActionErrorHandler
import app.util.NumberParser
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinAssignBubbleActivity
import com.belritec.parent.components.BubbleSwipeBar

class BubbleAwardObserver(
    val activity: KotlinAssignBubbleActivity
) : Observer<DataState<BubbleInfo>> {

    override fun onChanged(state: DataState<BubbleInfo>) {

        // Returning before the dismiss call keeps the panel open until a real result or an error
        // arrives.
        if (state.loading) return

        activity.panelHelper?.dismiss()

        // An error is checked before data, and the return at the end of this block means a failure
        // never writes preferences or builds the success dialog.
        state.error?.let { error ->

            activity.findViewById<BubbleSwipeBar>(
                ViewIds.swipe_send_bubble
            ).resetSwipe()

            // The handler is stored on the activity's otherDialogHolder field, and the following
            // call reads it back from that field rather than from a local value.
            activity.otherDialogHolder =
                ActionErrorHandler(
                    "Assign Bubble",
                    activity.getString(R.string.assign_bubble)
                )

            activity.otherDialogHolder?.let { q0.x.w.a(
                it,
                activity,
                error,
                AssignBubbleInvokeLambda(this, activity)
            ) }

            return
        }

        // A finished state with no error and no data stops here, after the panel has already been
        // dismissed.
        val bubbleRs = state.data ?: return

        val parentBubble = bubbleRs.parentBubble

        // With commit = true the write is synchronous, so the number is on disk before the dialog
        // is built.
        activity.getSharedPreferences(
            "com.belritec.parent.preferences_user_data_key",
            Context.MODE_PRIVATE
        ).edit(commit = true) {
            putInt("bubble_number", parentBubble)
        }

        // These checks come after the preference write, so a missing assignInfo or recipient still
        // saves the count but shows no dialog.
        val rs = activity.assignInfo ?: return
        val worksheet = rs.selectedRecipient ?: return

        val mContentView =
            activity.layoutInflater.inflate(
                R.layout.layout_bubble_award_success_dialog,
                null
            )

        val imgClose =
            mContentView.findViewById<View>(R.id.img_close)
        val txtBubbleAward =
            mContentView.findViewById<TextView>(R.id.txt_bubble_awarded)
        val tvOk =
            mContentView.findViewById<View>(R.id.txt_ok)

        // The amount comes from the input field, not from the result. For example, an entry of 1
        // picks the singular string and an entry of 3 picks the other one.
        val bubbleNoun =
            if (NumberParser.parseInt(
                    activity.findViewById<EditText>(
                        ViewIds.et_assign_bubble
                    ).text.toString()
                ) == 1
            ) {
                activity.getString(R.string.bubble_singular)
            } else {
                activity.getString(R.string.title_bubble_menu)
            }

        // The format arguments are, in order, the parsed amount, the noun chosen above and the
        // recipient's description.
        val msg = activity.resources.getString(
            R.string.bubble_dialog_success_notice,
            NumberParser.parseInt(
                activity.findViewById<EditText>(
                    ViewIds.et_assign_bubble
                ).text.toString()
            ).toString(),
            bubbleNoun,
            worksheet.description
        )

        txtBubbleAward.text = msg

        // The dialog is built on every screen size.
        val dialog =
            DialogFactory.build(
                context = activity,
                view = mContentView,
                title = "",
                confirmText = null,
                confirmClickListener = null,
                cancelText = null,
                cancelClickListener = null,
                cancellable = false
            )

        activity.confirmDialog = dialog

        // If build returns null this step is skipped, but the click listeners below are still
        // attached to the inflated views.
        dialog?.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                R.color.transparent
            )
        )

        // Both controls use the same listener class and differ only by the code passed to it, 0 or
        // 1.
        imgClose.setOnClickListener(
            AwardDialogClickListener(0, activity)
        )

        tvOk.setOnClickListener(
            AwardDialogClickListener(1, activity)
        )
    }
}
