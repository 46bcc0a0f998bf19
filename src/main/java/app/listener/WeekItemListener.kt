package app.listener

import app.model.StudyPlanWeek
import com.belritec.parent.fragments.NewStudyPlanDetailWeekFragment
import com.belritec.parent.fragments.NewStudyPlanDetailWeekItemFragment

/**
 * Forwards week events to the fragment's listener, dropping them when it is null.
 */
class WeekItemListener(private val fragment: NewStudyPlanDetailWeekFragment) : NewStudyPlanDetailWeekItemFragment.WeekItemListener
{
    // Previous-week, next-week and full-plan events are not forwarded.
    override fun onPreviousWeek()
    {
        // NOOP
    }

    override fun onSPEditClicked(key: Int)
    {
        fragment.listener?.onSPEditClicked(key)
    }

    override fun onNextWeek()
    {
        // NOOP: the pager has already moved and reports the new page itself.
    }

    override fun onFullStudyPlanClicked()
    {
        // NOOP
    }

    override fun onWorksheetsChanged()
    {
        fragment.listener?.onRefresh()
    }

    override fun onGenerateWorksheets(weekData: StudyPlanWeek, weekId: Int)
    {
        fragment.listener?.onWorksheetGenerated(weekData, weekId)
    }
}
