/*
 * Observes boost request state for the notification screen and acts only once loading has
 * finished. It sets the boosted flag on the adapter row whose notificationId matches the response
 * and redraws that row. If the state carries an error, it builds a SendBoostErrorHandler and
 * stores it on the fragment as optionsDialogHolder. It then passes the handler to w.a along with a
 * NotificationTextAction that can reload boosts for the same notification id.
 */
package app.listener

import android.content.Context
import app.boost.BoostViewModel
import app.state.DataState
import com.belritec.parent.R
import com.belritec.parent.fragments.KotlinNotificationFragment
import androidx.lifecycle.Observer
import q0.x.w

class NotificationObserver2<T>(val fragment: KotlinNotificationFragment) :
    Observer<T> {

    /**
     * Each value is cast to DataState, so a value of any other type throws ClassCastException
     * here.
     */
    override fun onChanged(t: T) {
        (t as DataState<*>).run {
            // While loading is true nothing is changed and no dialog is shown.
            if (!loading) {
                // Without a context nothing happens at all, because the error branch below is also
                // inside this block.
                fragment.context?.let { context: Context ->
                    fragment.adapter?.let { boostNotificationAdapter ->
                        val responseBoost = data as BoostViewModel.ResponseBoost?
                        val notifId = responseBoost?.notifId ?: ""
                        // With no response data, boosted defaults to false.
                        val boosted = responseBoost?.res ?: false

                        // Only the first row with this id is updated. indexOfFirst gives -1 when
                        // no row matches, takeIf drops that, and no row changes.
                        boostNotificationAdapter.items?.indexOfFirst {
                            it?.notificationId == notifId
                        }?.takeIf {
                            it != -1
                        }?.let { position ->
                            boostNotificationAdapter.items?.get(position)?.boosted = boosted
                            boostNotificationAdapter.notifyItemChanged(position)
                        }
                    }

                    // This runs whether or not the row update happened, so one state can both
                    // update a row and raise a dialog.
                    error?.let { error: Exception ->
                        val title = fragment.getString(R.string.dialog_title_sorry)

                        fragment.optionsDialogHolder = SendBoostErrorHandler(
                            "Send Boost",
                            title,
                            this@NotificationObserver2,
                            context,
                            this
                        )

                        fragment.optionsDialogHolder?.let { optionsDialogHolder ->
                            w.a(
                                optionsDialogHolder,
                                context,
                                error,
                                NotificationTextAction(
                                    owner = this@NotificationObserver2,
                                    context = context,
                                    state = this
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
