/*
 * Hosts a two-step study plan flow in R.id.fl_content. The initial step shows first. When it
 * reports a decline, the create step replaces it on the back stack, so Back returns to the initial
 * step. The container implements both child callbacks and passes onStudyPlanCreated up to its
 * parent fragment, which must implement StudyPlanInitialCreateCallback or onAttach throws.
 */
package com.belritec.parent.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.UxCamTracker
import com.belritec.parent.R

class StudyPlanInitialContainerFragment: Fragment(),
        StudyPlanInitialFragment.StudyPlanInitialCallback,
        StudyPlanInitialCreateFragment.StudyPlanInitialCreateCallback {

    private var year: Int = 0
    private var quarter: Int = 0

    private var initialFragment: StudyPlanInitialFragment? = null
    private var createFragment: StudyPlanInitialCreateFragment? = null
    private var callback: StudyPlanInitialCreateFragment.StudyPlanInitialCreateCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_study_plan_initial_container, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UxCamTracker.tagScreenName(this::class.java.simpleName)

        arguments?.apply {
            // Missing keys leave year and quarter at 0, and both steps receive those values.
            year = getInt("key_year")
            quarter = getInt("key_quarter")
        }

        // Both steps are built anew on each call, but the initial step is committed only on a
        // fresh start. After a restore, the child fragment manager brings back its own fragments.
        initialFragment = StudyPlanInitialFragment.newInstance(year, quarter)
        createFragment = StudyPlanInitialCreateFragment.newInstance(year, quarter)

        if (savedInstanceState == null) showInitialStep()
    }

    private fun showInitialStep() {
        initialFragment?.run {
            val transaction = this@StudyPlanInitialContainerFragment.childFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_content, this, null)
            transaction.commit()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (parentFragment is StudyPlanInitialCreateFragment.StudyPlanInitialCreateCallback) {
            callback = parentFragment as StudyPlanInitialCreateFragment.StudyPlanInitialCreateCallback
        } else {
            throw RuntimeException("Parent fragment must implement StudyPlanInitialCreateCallback")
        }
    }

    override fun onDecline() {
        createFragment?.run {
            val transaction = this@StudyPlanInitialContainerFragment.childFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_content, this, StudyPlanInitialCreateFragment.toString())
            transaction.addToBackStack(StudyPlanInitialCreateFragment.toString())
            // Allows the commit after state has been saved instead of throwing, but this switch
            // may then be absent after a restore.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onStudyPlanCreated() {
        callback?.onStudyPlanCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
