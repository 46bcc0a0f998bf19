/*
 * Lists the preset worksheets available for the selected student and subject and lets the parent
 * assign one with a due date. onCreate reads optional study-plan extras and calls
 * loadPresetWorksheets, which stores the sorted result in worksheets and hands it to the adapter
 * through refreshWorksheets. Choosing a row in onAssignRemove records the worksheet and opens a
 * date picker. onDateSet then shows a confirm dialog, and assignWorksheet posts the assignment and
 * shows a result dialog. Every network subscription is held in disposables until onDestroy.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.WorksheetAdapter3
import app.api.ApiClientHolder
import app.api.AppApi
import app.callback.AnalyticsProvider
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.ui.handlers.AssignClickListener
import app.shared.core.handlers.AssignDueDateConfirmListener
import app.ui.handlers.AssignWorksheetComparator
import app.ui.handlers.AssignWorksheetRefreshListener
import app.ui.handlers.DismissAlertListener
import app.ui.handlers.DismissDialogListener2
import app.model.BaseResponse
import app.model.KotlinPresetWorksheetResponse
import app.model.MessageResponse2
import app.model.PresetWorksheet
import app.model.WorksheetItem
import app.ui.DialogFactory
import app.ui.DialogHelper
import app.ui.EmptyStateView
import app.ui.LoadingDialog2
import app.ui.RetryView
import app.util.AnalyticsHelper
import app.util.DateUtils
import app.util.ErrorReporter
import app.util.EventTracker
import app.util.MaterialDatePickerHelper
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.config.App
import com.google.firebase.analytics.FirebaseAnalytics
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_kotlin_assign_worksheet.*
import retrofit2.Response
import unnamed.AssignWorksheetClickListener
import unnamed.AssignedDialogClickListener

/**
 * Acts as the adapter's select listener, the date picker's callback and the analytics provider, so
 * one instance receives every user choice on this screen.
 */
class KotlinAssignWorksheetActivity : AppCompatActivity(), WorksheetAdapter3.WorksheetSelectListener, AnalyticsProvider, DatePickerDialog.OnDateSetListener {
  /** The assigned worksheet's due date, for the buttons of the assigned dialog. */
  class ConfirmDateListener(val activity: KotlinAssignWorksheetActivity, val date: String)

  private var loadingView: LoadingDialog2? = null
  var retryView: RetryView? = null
  private var emptyView: EmptyStateView? = null
  private var worksheetAdapter: WorksheetAdapter3? = null
  /**
   * Built in onAssignRemove from the chosen preset, with markAwarded "1", attempts 1 and maxMarks
   * 1 always set to those fixed values.
   */
  var assignData: WorksheetItem? = null

  /**
   * Set in onAssignRemove and read in onDateSet; while it is null a picked date shows no confirm
   * dialog.
   */
  private var worksheetId: String? = null

  /**
   * Created in onCreate and disposed after super.onDestroy, so pending requests stop delivering
   * results to a destroyed screen.
   */
  private var disposables: CompositeDisposable? = null
  override lateinit var analytics: FirebaseAnalytics
  private var dueDateDialog:Dialog? = null
  private var confirmDialog:Dialog? = null
  private var resultDialog:Dialog? = null
  var actionDialog:Dialog? = null
  // Prevents opening the questions screen twice before returning to this screen
  var canNavigate = false
  /**
   * Empty when the screen was not opened from a study plan; it is sent with the assign request and
   * picks the success dialog's second label.
   */
  private var studyPlanWeekID = ""
  /**
   * -1 means no week number was passed.
   */
  var studyPlanWeekNumber = -1

  /**
   * Null until a load succeeds with data; after refreshWorksheets runs it is never null, because
   * an empty result is replaced by a new empty list.
   */
  private var worksheets: ArrayList<PresetWorksheet>? = null

  var selectedWorksheet: PresetWorksheet? = null

  /**
   * Keys come from the SP_TOPIC extra, and each value is true.
   */
  val selectedTopics = HashMap<String, Boolean>()

  /**
   * Wraps the context with ViewPump so view inflation passes through its interceptors.
   */
  override fun attachBaseContext(newBase: Context?) {
    if (newBase != null) {
      super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_kotlin_assign_worksheet)
    analytics = FirebaseAnalytics.getInstance(this)
    ToolbarHelper.setupToolbar(this, getString(R.string.worksheet_assign_title), true, false)

    // Both helper views attach to the root layout.
    loadingView = LoadingDialog2(this, root)
    retryView = RetryView(this, root)
    sr_worksheets.setColorSchemeColors(ContextCompat.getColor(this, R.color.accent_secondary))

    emptyView = EmptyStateView(this, v_empty_section, getString(R.string.empty_assign_worksheet_message), null)

    worksheetAdapter = WorksheetAdapter3(this, this, 1)

    val llmWorksheets = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
    rv_worksheets.layoutManager = llmWorksheets
    rv_worksheets.setHasFixedSize(true)
    rv_worksheets.adapter = worksheetAdapter
    // Codes 0 and 1 distinguish the retry button from the generate button inside the same listener
    // class.
    sr_worksheets.setOnRefreshListener(AssignWorksheetRefreshListener(this))
    retryView?.setRetryListener(AssignWorksheetClickListener(0, this))
    tv_generate_ws.setOnClickListener(AssignWorksheetClickListener(1, this))

    disposables = CompositeDisposable()
    // A missing extra becomes an empty string, so later checks use isNotEmpty rather than null.
    studyPlanWeekID = intent.getStringExtra("SP_WEEK_ID") ?: ""
    studyPlanWeekNumber = intent.getIntExtra("SP_WEEK_NUMBER", -1)
    intent.getStringArrayListExtra("SP_TOPIC")?.forEach {
      selectedTopics[it] = true
    }
    loadPresetWorksheets()
  }

  /**
   * Dialogs are closed before the activity goes away so none outlives its window.
   */
  override fun onDestroy() {
    loadingView?.hide()
    DialogHelper.disposeDialog(dueDateDialog)
    DialogHelper.disposeDialog(confirmDialog)
    DialogHelper.disposeDialog(resultDialog)
    actionDialog?.dismiss()
    super.onDestroy()
    disposables?.dispose()
  }

  /**
   * Returns true for every item, but only the home button acts.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) onBackPressed()
    return true
  }

  /**
   * Re-enabled on each start, so returning from the questions screen allows one more launch.
   */
  override fun onStart() {
    super.onStart()
    canNavigate = true
    AnalyticsHelper.setScreenName(this,"Worksheets Assign")
  }

  fun loadPresetWorksheets() {
    // When offline, the spinner is stopped and no request is made.
    if (!NetworkChecker.isNetworkAvailable(this, true)) {
      sr_worksheets.isRefreshing = false
      return
    }
    sr_worksheets.isRefreshing = true
    val requestTime = DateUtils.getUtcMillis()
    val userService = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
    // The request runs on the IO scheduler and its result is handled on the main thread.
    disposables?.add(userService.presetWorksheet(
        App.getApiKey(),
        SessionUtils.getUser(this)?.userUid,
        SessionUtils.getSelectedStudentId(this),
        SessionUtils.getSelectedSubjectId(this),
        1)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<Any?> { o ->
          val response = o as Response<*>
          // The spinner is stopped first so it ends even if validation or the cast below throws;
          // any exception goes to logAndShowError.
          try {
            sr_worksheets.isRefreshing = false
            StringHelper.validateResponse(response)
            var messageResponse = response.body() as KotlinPresetWorksheetResponse
            // An error response leaves the current list in place and offers the retry view.
            if (messageResponse.isError) {
              ErrorReporter.handleResponseError(this, "Download Preset Worksheets", response, response.body() as BaseResponse, true)
              retryView?.show()
            } else {
              DateUtils.getUtcMillis()
              AnalyticsHelper.setUserProperty(application, "API Loading", "Worksheets", "Preset WS Assign")
              // If presetWorksheets is null, worksheets keeps its previous contents, which are
              // re-sorted and shown again.
              messageResponse.presetWorksheets?.let{worksheets = ArrayList(it.toMutableList())}
              worksheets?.sortWith(AssignWorksheetComparator(this))
              refreshWorksheets()
            }
          } catch (ex: Exception) {
            ErrorReporter.logAndShowError(this, ex.localizedMessage, true)
          }
        }, Consumer<Any?> { o ->
          val ex = o as Throwable
          // A transport failure also stops the spinner and shows the retry view.
          ErrorReporter.handleCallFailure(this, "Download Preset Worksheets", null, ex, true)
          sr_worksheets.isRefreshing = false
          retryView?.show()
        }))
  }

  private fun refreshWorksheets() {
    // With at least one worksheet the list is shown and the empty view hidden.
    if (worksheets != null && worksheets?.size!! > 0) {
      emptyView?.hide()
      rv_worksheets.visibility = View.VISIBLE
      worksheetAdapter?.setItems(worksheets)
      return
    }
    // The recycler stays visible with an empty list, and the empty view is shown over it.
    emptyView?.show()
    rv_worksheets.visibility = View.VISIBLE
    worksheets = ArrayList()
    worksheetAdapter?.setItems(worksheets)
  }

  override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
    // Ignored unless the picker is still visible and a worksheet was chosen.
    if (view != null && view.isVisible) {
      worksheetId?.let{
        // monthOfYear is zero-based, hence +1; monthOfYear 0 and dayOfMonth 5 give "<year>-1-5",
        // unpadded, which is then reformatted from the "yyyy-MM-dd" pattern.
        val selectedDate = "$year-${monthOfYear+1}-$dayOfMonth"
        dueDateDialog = DialogHelper.showDialogSimple(this, "",
            "${getString(R.string.assign_worksheet_due_date)}\n" +
                "${DateUtils.reformatDate(applicationContext, selectedDate, "yyyy-MM-dd", "EEE, d MMM yyyy")}?",
            AssignDueDateConfirmListener(this, it, selectedDate),
            DismissAlertListener)
      }
    }
  }

  override fun onAssignRemove(pos:Int ){
    // Out-of-range positions are ignored.
    if (pos < 0 || pos >= worksheets?.size!!) {
      return
    }
    selectedWorksheet = worksheets?.get(pos)
    assignData = WorksheetItem()
    assignData?.worksheetId = selectedWorksheet?.worksheetId
    assignData?.worksheetName  = selectedWorksheet?.worksheetName
    assignData?.markTotal = selectedWorksheet?.markTotal
    assignData?.bubblyReward = selectedWorksheet?.bubblyReward
    assignData?.markAwarded = "1"
    assignData?.attempts = 1
    assignData?.maxMarks = 1
    worksheetId = selectedWorksheet?.worksheetId

    // The picker opens 14 days ahead, allows tomorrow at the earliest, and allows at most two
    // years ahead.
    val defaultDate = Calendar.getInstance()
    defaultDate.add(Calendar.DAY_OF_MONTH, 14)
    val minDate = Calendar.getInstance()
    minDate.add(Calendar.DAY_OF_MONTH, 1)
    val maxDate = Calendar.getInstance()
    maxDate.add(Calendar.YEAR, 2)
    MaterialDatePickerHelper.showDatePicker(supportFragmentManager, defaultDate, minDate, maxDate, this)
  }

  override fun onAssignClick(wsData:WorksheetItem){
    // Only the first click after onStart launches the questions screen; later clicks do nothing
    // until the screen starts again.
    if (canNavigate) {
      canNavigate = false
      val nextScreen = Intent(this, KotlinQuestionsActivity::class.java)
      nextScreen.putExtra("param_worksheet_item", wsData)
      startActivity(nextScreen)
      AnalyticsHelper.logEvent(this, "Worksheets", "View Questions", "Assign", 1)
    }
  }

  fun assignWorksheet(context: Context, worksheetId:String, dueDate:String) {
    // When offline, nothing is logged or sent.
    if (!NetworkChecker.isNetworkAvailable(this, true)) return
    val today = Date()
    val selectedDate = DateUtils.parseLocalizedDate(context, dueDate, "yyyy-MM-dd")
    // Days from now to the chosen date, rounded up, give the analytics range label.
    val weekOffset = Math.ceil(DateUtils.getDaysBetween(today, selectedDate!!).toDouble()).toInt()
    AnalyticsHelper.logEvent(this, "Worksheets", "Assign Worksheet", AnalyticsHelper.weekRangeLabel(weekOffset), 1)
    // The day-only date is converted in the default time zone to a date-time string before
    // sending.
    val localDueDate = DateUtils.convertDateFormatDefaultZone(dueDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss")
    loadingView?.show()
    val userService = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
    disposables?.add(userService.assignWorksheet(App.getApiKey(), SessionUtils.getUser(this)?.userUid, worksheetId, SessionUtils.getSelectedStudentId(this), studyPlanWeekID, localDueDate)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Consumer<Any?> {
          override fun accept(o: Any?) {
            val response = o as Response<*>
            try {
              loadingView?.hide()
              StringHelper.validateResponse(response)
              val messageResponse = response.body() as MessageResponse2
              // The error is always reported, but the explanatory dialog is shown only on large
              // screens.
              if (messageResponse.isError) {
                ErrorReporter.handleResponseError(this@KotlinAssignWorksheetActivity, "Assign Worksheet", response, response.body() as BaseResponse, false)
                if (ToolbarHelper.isLargeScreen(this@KotlinAssignWorksheetActivity)) resultDialog = DialogFactory.showDialog(this@KotlinAssignWorksheetActivity,
                    getString(R.string.worksheet_assign_title),
                    ErrorReporter.buildErrorMessage(messageResponse.errorCode, messageResponse.errorMessage),
                    getString(R.string.action_dismiss),
                    DismissDialogListener2,
                    true)
              } else {
                // On success both download flags are set to false, and the generated event is
                // tracked only when subject and level are both known.
                val subject = SessionUtils.getSubjectCode(this@KotlinAssignWorksheetActivity)
                val level = SessionUtils.getSelectedLevelId(this@KotlinAssignWorksheetActivity)
                ContentPrefs.setDownloadWs(this@KotlinAssignWorksheetActivity, false)
                ContentPrefs.setDownloadStudyPlan(context, false)
                if (subject != null && level != null) EventTracker.trackWorksheetGenerated(
                    1, subject, level, this@KotlinAssignWorksheetActivity)
                // For example, a week ID with week number 3 gives the view-week label filled with
                // "3"; a week ID without a number gives the back-to-study-plan label; no week ID
                // gives the okay label.
                val spPromptLabel = if (studyPlanWeekID.isNotEmpty() && studyPlanWeekNumber != -1) {
                  getString(R.string.action_view_week_sp, studyPlanWeekNumber.toString())
                } else if (studyPlanWeekID.isNotEmpty()) {
                  getString(R.string.action_back_study_plan)
                } else {
                  getString(R.string.action_okay)
                }
                // Both buttons carry the same ConfirmDateListener with the due date, told apart by
                // codes 0 and 1.
                actionDialog = DialogHelper.showDialogWithSecondary(
                  this@KotlinAssignWorksheetActivity,
                  getString(R.string.worksheet_assigned),
                   null,
                   getString(R.string.action_view_worksheet),
                   AssignedDialogClickListener(0, ConfirmDateListener(this@KotlinAssignWorksheetActivity, dueDate)),
                   spPromptLabel,
                   AssignedDialogClickListener(1, ConfirmDateListener(this@KotlinAssignWorksheetActivity, dueDate)),
                   false,
                   true
                 )
              }
            } catch (ex: Exception) {
              ErrorReporter.logAndShowError(this@KotlinAssignWorksheetActivity, ex.localizedMessage, true)
            }
          }
        }, object : Consumer<Any?> {
          // A failed call hides the loader; on large screens it offers a retry dialog that keeps
          // the same worksheet ID and due date.
          override fun accept(o: Any?) {
            val ex = o as Throwable
            ErrorReporter.handleCallFailure(this@KotlinAssignWorksheetActivity, "Assign Worksheet", null, ex, false)
            loadingView?.hide()
            if (ToolbarHelper.isLargeScreen(this@KotlinAssignWorksheetActivity)) resultDialog = DialogHelper.showDialog(this@KotlinAssignWorksheetActivity,
                getString(R.string.worksheet_assign_title), ex.localizedMessage,
                getString(R.string.action_retry), AssignClickListener(this@KotlinAssignWorksheetActivity, worksheetId, dueDate),
                true, true)
          }
        }))
  }

  companion object {
    /** Assigns the worksheet with the given due date (retry and confirm buttons). */
    fun assignWorksheetFrom(activity: KotlinAssignWorksheetActivity, context: Context, worksheetId: String?, dueDate: String?) {
      // Does nothing if either value is null.
      if (worksheetId != null && dueDate != null) activity.assignWorksheet(context, worksheetId, dueDate)
    }
  }
}
