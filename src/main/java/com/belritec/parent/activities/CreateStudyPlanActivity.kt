/*
 * Runs a three-step study plan wizard inside one activity. It shows one step fragment at a time in
 * R.id.content_view and keeps one argument Bundle per step. Each step reports back through a
 * listener callback, which stores the returned Bundle in the matching field and calls showStepOne,
 * showStepTwo or showStepThree. Those methods set currentStep, copy the values that a step needs
 * from the earlier bundles into its own bundle, and swap the fragment in. currentStep and all
 * three bundles are written to saved instance state and read back in onCreate, so a recreated
 * activity resumes at the same step with the same data.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.handlers.FinishClickListener
import app.listener.Enabledable
import app.model.AssessmentType
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment
import com.belritec.parent.fragments.NewStudyPlanCreateStepTwoFragment
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class CreateStudyPlanActivity : AppCompatActivity(),
        NewStudyPlanCreateStepOneFragment.StepOneListener,
        NewStudyPlanCreateStepTwoFragment.StepListener,
        NewStudyPlanCreateStepThreeFragment.StudyPlanCallbacks {

    /**
     * Arguments for each step, built by the show methods on first use and then updated in place;
     * null means that step has not been shown or restored yet.
     */
    private var stepOneBundle: Bundle? = null
    private var stepTwoBundle: Bundle? = null
    private var stepThreeBundle: Bundle? = null
    private var currentStep: Int = 1

    override fun onStepOneCompleted(bundle: Bundle?) {
        stepOneBundle = bundle
        // Show next step
        showStepTwo()
    }

    override fun onEditCompleted(bundle: Bundle?) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Keeps the returned bundle as the step two arguments but then shows step one, so returning to
     * step two later reuses these values.
     */
    override fun onNextStep(bundle: Bundle?) {
        stepTwoBundle = bundle
        showStepOne()
    }

    /**
     * Stores step three's state, including any STUDY_PLAN_LIST, before going back to step two,
     * where showStepTwo derives USER_ALREADY_ADD_TOPIC from that list.
     */
    override fun onBackWithArguments(bundle: Bundle?) {
        stepThreeBundle = bundle
        showStepTwo()
    }

    /**
     * Writes step three's final values back into the step one and step two bundles without
     * changing step, so those steps and a later showStepThree read them; a null bundle skips its
     * writes.
     */
    override fun onStudyPlanSaved(
            idSchool: String,
            strExamType: String,
            startPeriod: String,
            endPeriod: String,
            targetScore: Int,
            totalScore: Int,
            defaultEndDateSelected: Boolean,
            presetExist: Boolean,
            presetTopicIds: ArrayList<Int>
    ) {
        stepOneBundle?.apply {
            putString("SCHOOL_ID", idSchool)
            putInt("TARGET_EXAM_SCORE", targetScore)
            putInt("TOTAL_EXAM_SCORE", totalScore)
            // Unknown strings fall back to OTHER: "SA1" becomes AssessmentType.SA1.ordinal and "X"
            // becomes AssessmentType.OTHER.ordinal. showStepThree maps ordinals back to these
            // strings, so both mappings must change together, and because ordinals are stored,
            // reordering the enum changes what saved bundles decode to.
            val exam = when (strExamType) {
                "CA1" -> AssessmentType.CA1.ordinal
                "CA2" -> AssessmentType.CA2.ordinal
                "SA1" -> AssessmentType.SA1.ordinal
                "SA2" -> AssessmentType.SA2.ordinal
                "Other" -> AssessmentType.OTHER.ordinal
                else -> AssessmentType.OTHER.ordinal
            }
            putInt("EXAM_TYPE", exam)
            putBoolean("PRESET_EXIST", presetExist)
            putIntegerArrayList("PRESET_TOPIC_IDS", presetTopicIds)
        }

        stepTwoBundle?.apply {
            putString("START_STUDY_PERIOD", startPeriod)
            putString("END_STUDY_PERIOD", endPeriod)
            putBoolean("DEFAULT_END_DATE_SELECTED", defaultEndDateSelected)
            val exam = when (strExamType) {
                "CA1" -> AssessmentType.CA1.ordinal
                "CA2" -> AssessmentType.CA2.ordinal
                "SA1" -> AssessmentType.SA1.ordinal
                "SA2" -> AssessmentType.SA2.ordinal
                "Other" -> AssessmentType.OTHER.ordinal
                else -> AssessmentType.OTHER.ordinal
            }
            putInt("EXAM_TYPE", exam)
        }
    }

    override fun onTopicsDownloaded() {}

    /**
     * Without the list, the next showStepOne or showStepTwo computes USER_ALREADY_ADD_TOPIC as
     * false.
     */
    override fun onStepOneSkipped() {
        stepThreeBundle?.remove("STUDY_PLAN_LIST")
    }

    override fun onPresetSaved(bundle: Bundle?) {
        // Show next step
        stepTwoBundle = bundle
        showStepThree()
    }

    /**
     * Wraps the base context so ViewPump's inflation interceptors apply to the views this activity
     * inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onBackPressed() {
        val content = supportFragmentManager.findFragmentById(R.id.content_view)
        // While the fragment in content_view implements Enabledable and reports enabled, the back
        // press is swallowed entirely.
        if ((content as? Enabledable)?.isEnabled() == true) {
            return
        }
        // The step transactions are never added to the back stack, so stepping back is handled
        // here: 3 goes to 2, 2 goes to 1, and 1 leaves through the default behaviour.
        when (currentStep) {
            1 -> super.onBackPressed()
            2 -> showStepOne()
            3 -> showStepTwo()
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_study_plan)

        // A missing STEP_n entry reads as null, and the matching show method then builds fresh
        // arguments.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("NOW_STEP", 1)
            stepOneBundle = savedInstanceState.getBundle("STEP_1")
            stepTwoBundle = savedInstanceState.getBundle("STEP_2")
            stepThreeBundle = savedInstanceState.getBundle("STEP_3")
        }

        val title = getString(R.string.title_study_plan)
        ToolbarHelper.setupToolbar(this, title, false, false)


        findViewById<TextView>(R.id.tv_action_left).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_action_left).text = resources.getString(R.string.action_cancel)

        // Values other than 1 to 3 show no fragment at all.
        when (currentStep) {
            1 -> {
                showStepOne()
            }
            2 -> {
                showStepTwo()
            }
            3 -> {
                showStepThree()
            }
        }

        findViewById<TextView>(R.id.tv_action_left).setOnClickListener(FinishClickListener(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("NOW_STEP", currentStep)
        outState.putBundle("STEP_1", stepOneBundle)
        outState.putBundle("STEP_2", stepTwoBundle)
        outState.putBundle("STEP_3", stepThreeBundle)
        super.onSaveInstanceState(outState)
    }

    private fun showStepOne() {
        currentStep = 1

        val currentPlan = stepThreeBundle?.getParcelableArrayList<Parcelable>("STUDY_PLAN_LIST")
        // True only for a non-empty STUDY_PLAN_LIST: a null bundle or missing list gives null, ?:
        // turns that into true, and the negation gives false; a list of 2 items gives !false =
        // true.
        val userAlreadyAddTopic = !(currentPlan?.isEmpty() ?: true)

        // The first visit builds default arguments; later visits keep the stored values and
        // refresh only the topic flag.
        if (stepOneBundle == null)
            stepOneBundle = NewStudyPlanCreateStepOneFragment.createArguments(null, null, null, null, userAlreadyAddTopic)
        else
            stepOneBundle?.putBoolean("USER_ALREADY_ADD_TOPIC", userAlreadyAddTopic)

        // Skips the transaction when a STEP1 fragment is already attached, as after recreation;
        // otherwise replace removes whichever step currently fills content_view.
        if (supportFragmentManager.findFragmentByTag("STEP1") == null) {
            val transaction = supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            }
            transaction.replace(R.id.content_view, NewStudyPlanCreateStepOneFragment.newInstance(stepOneBundle), "STEP1")
            transaction.commit()
        }
    }

    private fun showStepTwo() {
        currentStep = 2

        var examType = AssessmentType.OTHER.ordinal
        var presetExist = false

        stepOneBundle?.let {
            examType = it.getInt("EXAM_TYPE", AssessmentType.OTHER.ordinal)
            presetExist = it.getBoolean("PRESET_EXIST", false)
        }

        val currentPlan = stepThreeBundle?.getParcelableArrayList<Parcelable>("STUDY_PLAN_LIST")
        val userAlreadyAddTopic = !(currentPlan?.isEmpty() ?: true)

        if (stepTwoBundle == null)
            stepTwoBundle = NewStudyPlanCreateStepTwoFragment.createArguments(examType, null, null, false, presetExist, 0, userAlreadyAddTopic)
        else {
            // A missing EXAM_TYPE reads as 0 here. When step one's exam type differs from the one
            // step two last stored, DEFAULT_END_DATE_SELECTED is cleared before the new type is
            // written.
            if (stepTwoBundle?.getInt("EXAM_TYPE") != examType) {
                stepTwoBundle?.putBoolean("DEFAULT_END_DATE_SELECTED", false)
            }

            stepTwoBundle?.putInt("EXAM_TYPE", examType)
            stepTwoBundle?.putBoolean("PRESET_EXIST", presetExist)

            stepTwoBundle?.putBoolean("USER_ALREADY_ADD_TOPIC", userAlreadyAddTopic)
        }

        if (supportFragmentManager.findFragmentByTag("STEP2") == null) {
            val transaction = supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            }
            transaction.replace(R.id.content_view, NewStudyPlanCreateStepTwoFragment.newInstance(stepTwoBundle), "STEP2")
            transaction.commit()
        }
    }

    private fun showStepThree() {
        currentStep = 3

        // Defaults apply when step one or two has no bundle: empty school and dates, target 0,
        // total 100, no preset topics.
        var examType = AssessmentType.OTHER.ordinal
        var idSchool = ""
        var targetScore = 0
        var totalScore = 100
        var presetTopicIds = arrayListOf<Int>()
        stepOneBundle?.let {
            idSchool = it.getString("SCHOOL_ID", "")
            examType = it.getInt("EXAM_TYPE", AssessmentType.OTHER.ordinal)
            targetScore = it.getInt("TARGET_EXAM_SCORE", 0)
            totalScore = it.getInt("TOTAL_EXAM_SCORE", 100)
            presetTopicIds = it.getIntegerArrayList("PRESET_TOPIC_IDS") ?: arrayListOf()
        }

        var startPeriod = ""
        var endPeriod = ""
        var isSyllabus = false
        var defaultEndDateSelected = false
        stepTwoBundle?.let {
            startPeriod = it.getString("START_STUDY_PERIOD", "")
            endPeriod = it.getString("END_STUDY_PERIOD", "")
            // isSyllabus is true only when TYPE_STUDY_PLAN is exactly 1; a missing key reads as 0.
            isSyllabus = it.getInt("TYPE_STUDY_PLAN", 0) == 1
            defaultEndDateSelected = it.getBoolean("DEFAULT_END_DATE_SELECTED", false)
        }

        // This is the inverse of the mapping in onStudyPlanSaved; an ordinal outside the five
        // listed gives an empty string.
        val strExamType = when (examType) {
            AssessmentType.CA1.ordinal -> "CA1"
            AssessmentType.SA1.ordinal -> "SA1"
            AssessmentType.CA2.ordinal -> "CA2"
            AssessmentType.SA2.ordinal -> "SA2"
            AssessmentType.OTHER.ordinal -> "Other"
            else -> ""
        }

        // Step three holds EXAM_TYPE as a String, while steps one and two hold an Int ordinal
        // under the same key, so the value cannot be copied between these bundles unchanged.
        // Existing step three state such as STUDY_PLAN_LIST is kept; only fields derived from
        // earlier steps are overwritten.
        if (stepThreeBundle == null)
            stepThreeBundle = NewStudyPlanCreateStepThreeFragment.createArguments(false, -1, "", idSchool, strExamType, startPeriod, endPeriod, targetScore, totalScore, null, isSyllabus, presetTopicIds, defaultEndDateSelected)
        else {
            stepThreeBundle?.putString("SCHOOL_ID", idSchool)
            stepThreeBundle?.putString("EXAM_TYPE", strExamType)
            stepThreeBundle?.putString("START_STUDY_PERIOD", startPeriod)
            stepThreeBundle?.putString("END_STUDY_PERIOD", endPeriod)
            stepThreeBundle?.putInt("TARGET_EXAM_SCORE", targetScore)
            stepThreeBundle?.putInt("TOTAL_EXAM_SCORE", totalScore)
            stepThreeBundle?.putBoolean("IS_GENIE_SYLLABUS", isSyllabus)
            stepThreeBundle?.putIntegerArrayList("PRESET_TOPIC_IDS", presetTopicIds)
            stepThreeBundle?.putBoolean("DEFAULT_END_DATE_SELECTED", defaultEndDateSelected)
        }

        if (supportFragmentManager.findFragmentByTag("STEP3") == null) {
            val transaction = supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            }
            transaction.replace(R.id.content_view, NewStudyPlanCreateStepThreeFragment.newInstance(stepThreeBundle), "STEP3")
            transaction.commit()
        }
    }
}
