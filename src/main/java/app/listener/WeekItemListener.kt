package app.listener

import app.model.StudyPlanWeek
import com.belritec.parent.fragments.NewStudyPlanDetailWeekFragment
import com.belritec.parent.fragments.NewStudyPlanDetailWeekItemFragment

/**
 * Forwards week events to the fragment's listener, dropping them when it is null.
 */
class WeekItemListener(private val fragment: NewStudyPlanDetailWeekFragment) : NewStudyPlanDetailWeekItemFragment.WeekItemListener
{
    // Previous-week and add-worksheet events are not forwarded.
    override fun onPreviousWeek()
    {
        // NOOP
    }

    override fun onWeekNavigated(key: Int)
    {
        fragment.getListener()?.onWeekNavigated(key)
    }

    override fun onNextWeek()
    {
        fragment.getListener()?.onNextWeek()
    }

    override fun onAddWorksheet()
    {
        // NOOP
    }

    override fun onWorksheetsChanged()
    {
        fragment.getListener()?.onWorksheetsChanged()
    }

    override fun onGenerateWorksheets(weekData: StudyPlanWeek, weekId: Int)
    {
        fragment.getListener()?.onGenerateWorksheets(weekData, weekId)
    }
}
