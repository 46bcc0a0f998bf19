/*
 * Dialog button listener that calls launchRequest on the upgrade subscription fragment, whichever
 * button is pressed.
 */
package app.listener

import android.content.DialogInterface
import com.belritec.parent.fragments.UpgradePremiumSubscriptionFragment

class UpgradeClickListener(private val holder: UpgradePremiumSubscriptionFragment) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        holder.launchRequest()
    }
}
