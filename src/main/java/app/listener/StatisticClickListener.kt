/*
 * Dialog button listener that reloads the given statistics fragment, whichever button is pressed.
 */
package app.listener

import android.content.DialogInterface
import com.belritec.parent.fragments.StatisticFragment

class StatisticClickListener(private val fragment: StatisticFragment) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        StatisticFragment.reload(fragment)
    }
}
