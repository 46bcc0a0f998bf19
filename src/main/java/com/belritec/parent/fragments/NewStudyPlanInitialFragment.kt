package com.belritec.parent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.ViewIds
import app.listener.StudyPlanInitialClick
import app.listener.StudyPlanScrollListener
import com.belritec.parent.R

/**
 * The intro shown when the student has no study plan; its button starts the plan. Written from
 * its callers (StudyPlanInitialClick, StudyPlanScrollListener).
 */
class NewStudyPlanInitialFragment : Fragment() {
    private var listener: Listener? = null

    fun getListener(): Listener? = listener

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_study_plan_initial, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<View>(ViewIds.btn_start_study_plan).setOnClickListener(StudyPlanInitialClick(this))
        requireView().findViewById<NestedScrollView>(ViewIds.nsv_content).setOnScrollChangeListener(StudyPlanScrollListener(this))
    }

    interface Listener {
        /** true while the page is scrolled to its top, so pull-to-refresh may start. */
        fun onPlanStateChanged(atTop: Boolean)

        fun onNextStep()
    }

    companion object {
        @JvmStatic
        fun newInstance() = NewStudyPlanInitialFragment()
    }
}
