/*
 * Forwards a dialog button click to the fragment's concept handler with its stored pin position,
 * pin topic id (empty string when null) and this query.
 */
package app.listener

import android.content.DialogInterface
import com.belritec.parent.fragments.StatisticFragment

class StatisticDialogClickListener2 (val fragment : StatisticFragment, val query : String) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        fragment.onConceptClick(fragment.pinPosition, fragment.pinTopicId ?: "", query)
    }
}
