package com.belritec.parent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.listener.StudyPlanListCallback
import app.model.StudyPlanDetailResponse
import app.model.StudyPlanWeekFlat
import app.ui.adapter.StudyPlanAdapter
import app.util.QuestionMapper
import com.belritec.parent.R

/**
 * The whole study plan as one list: an info row, then each week's header and topics
 * (StudyPlanAdapter). Written from its callers (StudyPlanListCallback, StudyPlanAdapter).
 */
class NewStudyPlanListFragment : Fragment() {
    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_study_plan_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val plan = arguments?.getParcelable<StudyPlanDetailResponse>(STUDY_PLAN) ?: return
        val items = QuestionMapper.buildStudyPlanItems(requireContext(), plan, 2, 3)
        // The info row shows when the plan starts: the range of week 1.
        items.add(0, StudyPlanWeekFlat().apply {
            type = 1
            weekRange = items.firstOrNull { it.type == 2 && it.weekNumber == 1 }?.weekRange
        })
        val adapter = StudyPlanAdapter(items)
        adapter.listener = StudyPlanListCallback(this)
        adapter.planStarted = items.any { it.weekCurrent }
        adapter.achievedCount = plan.goalScore ?: 0
        adapter.totalCount = plan.maxGoalScore ?: 0
        adapter.examGoal = when (plan.quarter) {
            1 -> "CA1"
            2 -> "SA1"
            3 -> "CA2"
            4 -> "SA2"
            else -> ""
        }
        requireView().findViewById<RecyclerView>(ViewIds.rv_study_plan_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    interface Listener {
        /** Opens the week with this number. */
        fun onLessonCountChanged(week: Int)

        /** Opens the plan editor. */
        fun onPlanRefreshed()

        /** Adds a worksheet to the week with this number. */
        fun onStageChanged(week: Int)
    }

    companion object {
        const val STUDY_PLAN = "STUDY_PLAN"

        @JvmStatic
        fun newInstance(studyPlan: StudyPlanDetailResponse) = NewStudyPlanListFragment().apply {
            arguments = Bundle().apply { putParcelable(STUDY_PLAN, studyPlan) }
        }
    }
}
