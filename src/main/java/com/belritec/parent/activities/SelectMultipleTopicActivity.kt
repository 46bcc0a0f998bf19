/*
 * Lets the user pick study-plan topics from a list passed in the intent and sends the chosen ids
 * to the server. onCreate adds an extra entry of type 2 at index 0 of that list and hands the list
 * to TopicSelectionAdapter. The adapter's listener and the confirm button's click handler are
 * helper objects built with this activity, and the button's colour and label show the selected
 * count. submitUpdate checks the session user and the network, shows the loading dialog, and runs
 * the update call on the io scheduler. UpdateTopicsCallback receives the result on the main
 * thread: a clean reply finishes with RESULT_OK, an error body shows a dialog, and a failure
 * offers a retry that calls submitUpdate again with the same arguments.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.TopicSelectionAdapter
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.prefs.SessionUtils
import app.ui.handlers.SelectTopicConfirmUpdater
import app.ui.handlers.SelectTopicSubmitListener
import app.model.BaseResponse
import app.model.StudyPlanWeekFlat
import app.ui.DialogHelper
import app.ui.LoadingDialog2
import app.util.ErrorReporter
import app.util.NetworkChecker
import app.util.StringChecks
import app.util.ToolbarHelper
import io.github.inflationx.viewpump.ViewPumpContextWrapper

import com.belritec.parent.R
import com.belritec.parent.config.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class SelectMultipleTopicActivity : AppCompatActivity() {

	/**
	 * Created in onCreate and disposed in onDestroy, so it collects every request started between
	 * those two calls.
	 */
	private lateinit var mDisposable: CompositeDisposable

	private var loadingDialog: LoadingDialog2? = null
	private var dialog: Dialog? = null
	/**
	 * Holds only the most recent error dialog; each new one replaces the reference, so onDestroy
	 * dismisses only the latest.
	 */
	private var errorDialog: Dialog? = null

	lateinit var listTopic: ArrayList<StudyPlanWeekFlat>
	var adapter: TopicSelectionAdapter? = null
	private var confirmUpdater: TopicSelectionAdapter.TopicFilterListener? = null

	override fun attachBaseContext(newBase: Context) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_select_multiple_topic)

		mDisposable = CompositeDisposable()

		ToolbarHelper.setupToolbar(
			this,
			getString(R.string.title_select_topics),
			true,
			false
		)

		val rootView = findViewById<CoordinatorLayout>(R.id.content_view)
		loadingDialog = LoadingDialog2(this, rootView)

		confirmUpdater = SelectTopicConfirmUpdater(this)
		findViewById<TextView>(R.id.btn_confirm)
			.setOnClickListener(SelectTopicSubmitListener(this))

		// A missing extra yields an empty list, so the adapter then holds only the entry added
		// below.
		listTopic = intent.getParcelableArrayListExtra("LIST_TOPIC") ?: arrayListOf()
		// Inserting at index 0 shifts every passed topic down one adapter position; three topics
		// from the intent give four rows.
		listTopic.add(0, StudyPlanWeekFlat().apply { type = 2 })

		val isEditMode = intent.getBooleanExtra("IS_EDIT_WEEK_TOPIC_SP_MODE", false)

		findViewById<RecyclerView>(R.id.rv_topics)
			.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
		adapter = TopicSelectionAdapter(listTopic, this).apply {
			listener = confirmUpdater
			// Edit mode turns editing off in the adapter.
			isEditable = !isEditMode
		}
		findViewById<RecyclerView>(R.id.rv_topics).adapter = adapter

		val selectedTopic = adapter?.countSelected() ?: 0
		val confirmButton = findViewById<TextView>(R.id.btn_confirm)
		// Gray only when nothing is selected outside edit mode; in edit mode the button is orange
		// even with 0 selected.
		if (selectedTopic == 0 && !isEditMode) {
			confirmButton.background =
				ContextCompat.getDrawable(this, R.drawable.bg_button_new_gray_light)
		} else {
			confirmButton.background =
				ContextCompat.getDrawable(this, R.drawable.bg_button_new_orange)
		}
		// The count is formatted into the label, e.g. 3 selected gives the string with "3" filled
		// in.
		findViewById<TextView>(R.id.btn_confirm).text =
			resources.getString(R.string.action_confirm_topic, selectedTopic.toString())
	}

	override fun onDestroy() {
		dialog?.dismiss()
		errorDialog?.dismiss()
		mDisposable.dispose()
		super.onDestroy()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				onBackPressed()
				true
			}
			else -> false
		}
	}

	/**
	 * Returns without feedback when there is no session user or it has no userUid.
	 */
	fun submitUpdate(topicIds: String, weekId: String, studyPlanId: String) {
		val user = SessionUtils.currentUser(this)
		if (user?.userUid == null) return

		val userUid = user.userUid!!
		val subjectId = SessionUtils.getSelectedSubjectId(this)
		val studentId = SessionUtils.getSelectedStudentId(this)

		// When offline, the Retry button re-enters submitUpdate with the same arguments, so the
		// user and network checks run again.
		if (!NetworkChecker.isNetworkAvailable(this, false)) {
			val errorMessage = getString(R.string.error_no_connection)
			val actionText = getString(R.string.action_retry)
			val onClickListener = View.OnClickListener {
				submitUpdate(topicIds, weekId, studyPlanId)
			}
			val closeText = getString(R.string.action_cancel)

			errorDialog = DialogHelper.showDialogWithOptionalButtons(
				this,
				"Update Topics",
				errorMessage,
				actionText,
				onClickListener,
				closeText
			)
			return
		}

		// Shown before the request; UpdateTopicsCallback hides it on success, error body,
		// exception or failure.
		loadingDialog?.show()
		val api = ApiClientHolder.getApiService().create(AppApi::class.java)
		val request = api.updateTopicWeek(
			App.getApiKey(), userUid, subjectId, studentId,
			topicIds, weekId, studyPlanId
		)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
		val callback = UpdateTopicsCallback(topicIds, weekId, studyPlanId)
		request.subscribe(callback)
		// The callback is also registered with mDisposable, on which onDestroy calls dispose() after
		// dismissing the dialogs.
		mDisposable.add(callback)
	}

	private inner class UpdateTopicsCallback(
		private val topicIds: String,
		private val weekId: String,
		private val studyPlanId: String,
	) : DisposableSingleObserver<Response<BaseResponse>>() {
		override fun onSuccess(response: Response<BaseResponse>) {
			try {
				// If this check throws, or the body is null at the next step, the catch below
				// reports the message and still hides the loading dialog.
				StringChecks.checkResponse(response)
				loadingDialog?.hide()

				if (response.body()!!.isError) {
					ErrorReporter.handleResponseError(
						this@SelectMultipleTopicActivity,
						"Update topics StudyPlan Week",
						response,
						response.body(),
						false)
					// Fallback texts are used when the error body lacks a code or message.
					val errorCode = response.body()?.errorCode ?: "No Error Code"
					val errorMessage = response.body()?.errorMessage ?: "No Error Message"
					val content = ErrorReporter.buildErrorMessage(errorCode, errorMessage)
					val btnText = getString(R.string.action_okay)
					errorDialog = DialogHelper.showDialog(
						this@SelectMultipleTopicActivity,
						"Update Topics",
						content,
						btnText
					)
				} else {
					// This is the only path that sets a result and closes the screen.
					setResult(Activity.RESULT_OK)
					finish()
				}

			} catch (e: Exception) {
				ErrorReporter.logAndShowError(this@SelectMultipleTopicActivity, e.message, true)
				loadingDialog?.hide()
			}
		}

		/**
		 * A transport or HTTP-level failure is reported first, then a dialog offers Retry or
		 * Cancel.
		 */
		override fun onError(e: Throwable) {
			ErrorReporter.handleCallFailure(this@SelectMultipleTopicActivity, "Update topics StudyPlan Week", null, e, false)

			loadingDialog?.hide()
			val errorMessage = getString(R.string.error_failed_connection)
			val actionText = getString(R.string.action_retry)
			val onClickListener = RetryClickListener()
			val closeText = getString(R.string.action_cancel)

			errorDialog = DialogHelper.showDialogWithOptionalButtons(
				this@SelectMultipleTopicActivity,
				"Update Topics",
				errorMessage,
				actionText,
				onClickListener,
				closeText
			)
		}

		/**
		 * Captures the enclosing callback's topicIds, weekId and studyPlanId, so a retry resends
		 * exactly the failed request.
		 */
		private inner class RetryClickListener : View.OnClickListener {
			override fun onClick(v: View) {
				submitUpdate(topicIds, weekId, studyPlanId)
			}
		}
	}
}
