/*
 * Dialog button listener that selects one fixed school on the statistics fragment. The school id
 * is passed through StringHelper.safeString first, and the button index is ignored.
 */
package app.listener

import android.content.DialogInterface
import app.util.StringHelper
import com.belritec.parent.fragments.StatisticFragment

class StatisticSchoolClickListener(
    private val fragment: StatisticFragment,
    private val schoolId: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        StatisticFragment.selectSchool(fragment, StringHelper.safeString(schoolId))
    }
}
