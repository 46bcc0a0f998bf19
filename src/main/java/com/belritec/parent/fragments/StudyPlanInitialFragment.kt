/*
 * Shows the child screen for a student who has no study plan yet: the intro text is filled with
 * the selected student's first name and a decline button is wired. The parent fragment must
 * implement StudyPlanInitialCallback, which onAttach checks, and tapping the no button calls its
 * onDecline. Setup runs once the activity is created, because the text and button lookups need the
 * inflated view. newInstance stores year and quarter in the arguments under the companion's public
 * keys.
 */
package com.belritec.parent.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.belritec.parent.R
import app.data.prefs.SessionUtils
import app.util.StringChecks
import app.util.UxCamTracker
import kotlin.jvm.JvmStatic

class StudyPlanInitialFragment : androidx.fragment.app.Fragment() {

    /**
     * Set in onAttach from the parent fragment; the safe call at the tap makes a null callback a
     * no-op.
     */
    private var callback: StudyPlanInitialCallback? = null

    fun setupButtons() {
        // Only the no button is wired on this screen.
        requireView().findViewById<Button>(R.id.bt_no).setOnClickListener {
            callback?.onDecline()
        }
    }

    private fun setupIntroText() {
        // First word of the trimmed stored name, so "First Last" gives "First"; a blank result
        // falls back to the student string.
        var studentName = SessionUtils.getSelectedStudentName(context)?.trim()?.split(" ")?.get(0)
        if (StringChecks.isBlank(studentName)) {
            studentName = getString(R.string.student)
        }
        // The name fills both placeholders of the template.
        val finalString = getString(R.string.study_plan_initial_create_info_2, studentName, studentName)

        requireView().findViewById<TextView>(R.id.tv_sp).text = finalString
    }

    private fun readArguments() {
        arguments?.let {
            val year = it.getInt(getKeyYear())
            val quarter = it.getInt(getKeyQuarter())
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        UxCamTracker.tagScreenName(StudyPlanInitialFragment::class.java.simpleName)

        setupIntroText()
        setupButtons()
        readArguments()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws unless the fragment is a child of a fragment that implements the callback.
        if (parentFragment !is StudyPlanInitialCallback) {
            throw RuntimeException("Parent fragment must implement StudyPlanInitialCallback")
        }

        callback = parentFragment as StudyPlanInitialCallback
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_study_plan_initial, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    interface StudyPlanInitialCallback {
        fun onDecline()
    }

    companion object Factory {

        /**
         * These are public and the same strings StudyPlanInitialCreateFragment keeps private.
         */
        fun getKeyYear(): String {
            return "key_year"
        }

        fun getKeyQuarter(): String {
            return "key_quarter"
        }


        /**
         * Year and quarter travel in the arguments so they survive recreation; a missing key would
         * read back as 0.
         */
        @JvmStatic
        fun newInstance(year: Int, quarter: Int): StudyPlanInitialFragment {
            val arguments = Bundle()
            arguments.putInt(getKeyYear(), year)
            arguments.putInt(getKeyQuarter(), quarter)
            val instance = StudyPlanInitialFragment()

            instance.arguments = arguments

            return instance
        }
    }

}
