/*
 * Passes the checked radio button's id to the statistic fragment, stores it as the sort option,
 * then reloads groups and refreshes the content.
 */
package app.listener

import android.widget.RadioGroup
import com.belritec.parent.fragments.StatisticFragment

class StatisticCheckedListener (val fragment : StatisticFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        fragment.onSortChanged(checkedId)
        fragment.sortOption = checkedId

        fragment.loadGroups(checkedId)
        fragment.updateContent()
    }
}
