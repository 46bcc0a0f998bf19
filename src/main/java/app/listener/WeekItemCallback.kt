/*
 * Implements the worksheet adapter's listener interface on behalf of the given week item fragment.
 */
package app.listener

import app.ui.adapter.WorksheetAdapter
import com.belritec.parent.fragments.NewStudyPlanDetailWeekItemFragment

class WeekItemCallback(
    val fragment: NewStudyPlanDetailWeekItemFragment
) : WorksheetAdapter.WorksheetAdapterListener
