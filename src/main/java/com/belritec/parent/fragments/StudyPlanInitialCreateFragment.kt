/*
 * Shows a child screen that offers to create a study plan for the selected student and quarter.
 * One button opens the exam topic screen and the other sends the create request. The parent
 * fragment must implement StudyPlanInitialCreateCallback, which is checked at attach. Once the
 * activity is created, the intro text and loading view are set up, the buttons are wired, and
 * year, quarter and a fresh CompositeDisposable are read or made. A create tap sends the request
 * through Retrofit and RxJava to two observer classes that get this fragment; onDestroy and
 * onDestroyView release the dialogs, loading view and subscription.
 */
package com.belritec.parent.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.belritec.parent.R
import com.belritec.parent.activities.ExamTopicActivity
import com.belritec.parent.config.App
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.prefs.SessionUtils
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.util.NetworkChecker
import app.util.StringChecks
import app.util.UxCamTracker
import app.listener.StudyPlanErrorObserver
import app.listener.StudyPlanGenerateObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

class StudyPlanInitialCreateFragment : androidx.fragment.app.Fragment() {

    /**
     * Filled from the arguments in readArguments; stays 0 when there are no arguments or the key
     * is absent, since Bundle.getInt defaults to 0.
     */
    private var year: Int = 0
    /**
     * Read together with year and passed to createStudyPlan just before it.
     */
    private var quarter: Int = 0
    /**
     * Public so the companion's setDialog can replace it; onDestroy dismisses it along with
     * dialogAlt.
     */
    var dialog: android.app.Dialog? = null
    var dialogAlt: android.app.Dialog? = null
    var callback: StudyPlanInitialCreateCallback? = null
    var loadingView: LoadingDialog2? = null
    /**
     * Created in readArguments. While it is still null, submitStudyPlan sends nothing, because
     * with a null holder the add call and its argument, the whole request chain, are never
     * evaluated.
     */
    private var compositeDisposable: CompositeDisposable? = null
    private var studentName: String? = null

    fun setupButtons() {
        requireView().findViewById<Button>(R.id.bt_yes).setOnClickListener(ButtonClickListener(0, this))
        requireView().findViewById<Button>(R.id.bt_no).setOnClickListener(ButtonClickListener(1, this))
    }

    private fun setupIntroText() {
        loadingView = LoadingDialog2(context, requireView().findViewById<RelativeLayout>(R.id.v_page))
        // Keeps only the first word of the stored name: "First Last" is trimmed and split on
        // single spaces to "First".
        studentName = SessionUtils.getSelectedStudentName(context)?.trim()?.split(" ")?.get(0)
        // A missing or blank name falls back to the generic student string.
        if (StringChecks.isBlank(studentName)) {
            studentName = getString(R.string.student)
        }
        var studentGender: String? = ""
        context?.let {
            val sp = it.getSharedPreferences("com.belritec.parent.preferences_user_data_key", Context.MODE_PRIVATE)
            studentGender = sp.getString("selected_std_gender", "")
        }
        // Only a stored "M", in any case and with spaces trimmed, picks the male pronoun; an
        // empty, missing or other value picks the female one.
        val genderPronoun = if ("M" == studentGender?.trim()?.toUpperCase()) getString(R.string.his) else getString(R.string.her)
        val template = getString(R.string.study_plan_initial_create_info)
        // The template gets the name first and the pronoun second.
        val finalString = String.format(template, studentName, genderPronoun)

        requireView().findViewById<TextView>(R.id.tv_sp).text = finalString
    }

    private fun readArguments() {
        // A new holder is made each time this runs, because onDestroyView disposes the previous
        // one and a disposed CompositeDisposable disposes anything added to it later.
        compositeDisposable = CompositeDisposable()

        arguments?.let {
            year = it.getInt(getKeyYear())
            quarter = it.getInt(getKeyQuarter())
        }
    }

    fun submitStudyPlan() {
        // Returns without doing anything when the fragment is not attached.
        val context = context ?: return
        // With no network, nothing is sent and the loading view is not shown.
        if (NetworkChecker.isNetworkAvailable(context, true)) {
            // Shown here but not hidden by this method.
            loadingView?.show()
            val retrofit = ApiClientHolder.getApiService()
            val api = retrofit.create(AppApi::class.java)
            // The call runs on the IO scheduler, and its success or error arrives on the main
            // thread at the two observers, each holding this fragment. The argument order follows
            // AppApi.createStudyPlan.
            compositeDisposable?.add(
                api.createStudyPlan(App.getApiKey(), SessionUtils.getUser(context)?.userUid,
                    SessionUtils.getSelectedStudentId(context), SessionUtils.getSelectedSubjectId(context),
                    "", null, quarter, year, null, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(StudyPlanGenerateObserver(this), StudyPlanErrorObserver(this)))
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        UxCamTracker.tagScreenName(StudyPlanInitialCreateFragment::class.java.simpleName)

        // All three steps look up views or arguments, so they run after the view exists rather
        // than in onAttach or onCreate.
        setupIntroText()
        setupButtons()
        readArguments()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at attach time if the fragment is hosted directly by an activity or by a parent
        // without the callback.
        if (parentFragment !is StudyPlanInitialCreateCallback) {
            throw RuntimeException("Parent fragment must implement StudyPlanInitialCreateCallback")
        }

        callback = parentFragment as StudyPlanInitialCreateCallback
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_study_plan_initial_create, container, false)
    }

    override fun onDestroy() {
        // The loading view and both dialogs are dismissed before super, so none of them outlives
        // the fragment.
        loadingView?.dismiss()

        DialogFactory.dismiss(dialog)
        DialogFactory.dismiss(dialogAlt)

        super.onDestroy()
    }

    override fun onDestroyView() {
        // Disposing stops delivery of a request still in flight, so its observers do not run
        // against a view that is gone.
        compositeDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Implemented by the parent fragment, as onAttach requires.
     */
    interface StudyPlanInitialCreateCallback {
        fun onStudyPlanCreated()
    }

    // kind 0 opens the exam topic picker, kind 1 creates the study plan
    class ButtonClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
        override fun onClick(view: View) {
            when (kind) {
                0 -> {
                    // The result goes to the host activity's onActivityResult, not to this
                    // fragment, because the activity starts it; request code 104 identifies it
                    // there.
                    val intent = Intent((owner as StudyPlanInitialCreateFragment).context, ExamTopicActivity::class.java)
                    // If the fragment is detached, nothing starts.
                    owner.activity?.let {
                        it.startActivityForResult(intent, 104)
                    }
                }
                1 -> (owner as StudyPlanInitialCreateFragment).submitStudyPlan()
                else -> throw KotlinNullPointerException()
            }
        }
    }

    companion object Factory {
        @JvmStatic
        fun getLoadingView(fragment: StudyPlanInitialCreateFragment) = fragment.loadingView

        @JvmStatic
        fun setDialog(fragment: StudyPlanInitialCreateFragment, dialog: android.app.Dialog?) {
            fragment.dialog = dialog
        }

        @JvmStatic
        fun submitStudyPlan(fragment: StudyPlanInitialCreateFragment) = fragment.submitStudyPlan()

        /**
         * These are the same key strings that StudyPlanInitialFragment exposes publicly.
         */
        private fun getKeyYear(): String {
            return "key_year"
        }

        private fun getKeyQuarter(): String {
            return "key_quarter"
        }


        /**
         * Packs year and quarter into the arguments, which survive fragment recreation and are
         * read back in readArguments.
         */
        @JvmStatic
        fun newInstance(year: Int, quarter: Int): StudyPlanInitialCreateFragment {
            val arguments = Bundle()
            arguments.putInt(getKeyYear(), year)
            arguments.putInt(getKeyQuarter(), quarter)
            val instance = StudyPlanInitialCreateFragment()

            instance.arguments = arguments

            return instance
        }
    }

}
