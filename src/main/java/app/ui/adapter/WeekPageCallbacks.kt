package app.ui.adapter

import com.belritec.parent.fragments.NewStudyPlanDetailWeekItemFragment
import app.model.StudyPlanWeek

/**
 * Ties one page's callbacks to its pager position and forwards each to the adapter's listener when
 * set.
 */
class WeekPageCallbacks(private val adapter: WeekPagerAdapter, private val position: Int) : NewStudyPlanDetailWeekItemFragment.WeekItemListener {

    override fun onWorksheetsChanged() {
        adapter.weekItemListener?.onWorksheetsChanged()
    }

    override fun onPreviousWeek() {
        // The pager moves before the listener is told; weeks come oldest first (get_detail_sp and
        // the stored plan both order by week), so earlier weeks sit at the next lower index.
        adapter.pager.setCurrentItem(position - 1, true);
        adapter.weekItemListener?.onPreviousWeek()
    }

    override fun onNextWeek() {
        adapter.pager.setCurrentItem(position + 1, true);
        adapter.weekItemListener?.onNextWeek()
    }

    override fun onFullStudyPlanClicked() {
        adapter.weekItemListener?.onFullStudyPlanClicked()
    }

    override fun onSPEditClicked(weekNo: Int) {
        adapter.weekItemListener?.onSPEditClicked(weekNo)
    }

    override fun onGenerateWorksheets(weekData: StudyPlanWeek, weekNo: Int) {
        adapter.weekItemListener?.onGenerateWorksheets(weekData, weekNo)
    }
}
