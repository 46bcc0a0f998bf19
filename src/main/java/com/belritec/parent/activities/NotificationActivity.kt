package com.belritec.parent.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.callback.AnalyticsProvider
import app.callback.ItemsCallback
import app.callback.UserInfoCallback
import app.data.dao.QuestionRepository
import app.model.Worksheet
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.config.App
import com.belritec.parent.fragments.KotlinNotificationFragment
import com.google.firebase.analytics.FirebaseAnalytics
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.logging.Logger

/**
 * The NotificationActivity class shows the user's notifications
 * in a `KotlinNotificationFragment`.
 *
 * It receives the selected student, subject and topic as well as downloaded worksheets
 * through its callbacks, and provides Firebase Analytics through `AnalyticsProvider`.
 */
class NotificationActivity() : AppCompatActivity(), ItemsCallback, UserInfoCallback,
                               AnalyticsProvider {

  /**
   * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
   */
  override lateinit var analytics: FirebaseAnalytics

  /**
   * Initializes the contents of the activity, sets up Firebase Analytics and the coroutine scope,
   * and loads the `KotlinNotificationFragment` into the activity's layout.
   *
   * @param savedInstanceState A Bundle containing the activity's previously saved state, if any.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_notification)

    analytics = FirebaseAnalytics.getInstance(this)

    // The scope runs on the main dispatcher under coroutineJob, so cancelling the job in onDestroy
    // stops any pending worksheet save.
    coroutineJob = Job()
    coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

    ToolbarHelper.setupToolbar(this, getString(R.string.title_page_notifications), true, false)
    // Requires the application class to be App; otherwise the cast throws.
    repository = QuestionRepository(this, (application as App).daoSession)

    val fragment = KotlinNotificationFragment.newInstance()

    supportFragmentManager
        .beginTransaction()
        .add(R.id.fl_content, fragment, null)
        .commit()
  }

  /**
   * Handles the home button by going back.
   *
   * @param item The selected menu item.
   *
   * @return Always true.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      onBackPressed()
    }

    // Returns true for every item, not only home, so no other handler receives the selection.
    return true
  }

  /**
   * Returns the selected student, subject and topic to the caller and finishes.
   *
   * @param studentId The ID of the selected student.
   * @param subjectId The ID of the selected subject.
   * @param topicId The ID of the selected topic.
   */
  override fun onUserInfo(studentId: String?, subjectId: String?, topicId: String?) {
    val intent = Intent()
    intent.putExtra("param_student_id", studentId)
    intent.putExtra("param_subject_id", subjectId)
    intent.putExtra("param_topic_id", topicId)
    // The caller must check for result code 701 and read the three param_ extras; any of them may
    // be null.
    setResult(701, intent)

    finish()
  }

  /**
   * Called when the worksheets were downloaded. Shows a message if none were found,
   * else saves them in a coroutine.
   *
   * @param itemList The downloaded worksheets.
   * @param studentId The ID of the student.
   * @param subjectId The ID of the subject.
   * @param topicId The ID of the topic.
   */
  override fun onItemsLoaded(
      itemList: List<Worksheet>?,
      studentId: String?,
      subjectId: String?,
      topicId: String?
  ) {
    Logger.debug("Debug: Download ws success")
    // Only a null list shows the toast; an empty list is still handed to saveWorksheets.
    if (itemList == null) {
      Toast.makeText(this, getString(R.string.worksheet_not_found), Toast.LENGTH_SHORT).show()
    } else {
      coroutineScope.launch(Dispatchers.IO) {
        repository.insertWorksheets(studentId, subjectId, itemList)
        // The downloaded worksheet (its id comes back as topicId) opens in the question viewer; 101 brings a reopen back.
        val worksheet = repository.getWorksheet(studentId, subjectId, topicId) ?: return@launch
        launch(Dispatchers.Main) { startActivityForResult(Intent(this@NotificationActivity, KotlinQuestionsActivity::class.java)
            .putExtra("param_worksheet_item", worksheet).putExtra("param_student_id", studentId).putExtra("param_open_from", "Notifications"), 101) }
      }
    }
  }

  /**
   *  Wraps the base context with ViewPump.
   *
   * @param newBase The base context.
   */
  override fun attachBaseContext(newBase: Context?) {
    // With a null base context the super call is skipped entirely.
    if (newBase != null) {
      super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
  }

  /**
   * Cancels the coroutine job and destroys the activity.
   */
  override fun onDestroy() {
    // Cancels every coroutine launched from coroutineScope before the activity is torn down.
    coroutineJob.cancel()
    super.onDestroy()
  }

  /**
   * Repository created from the application's DAO session.
   */
  lateinit var repository: QuestionRepository

  /**
   * When a worksheet asks to be reopened, passes its data back to the caller
   * and finishes the activity.
   *
   * @param requestCode The request code for the result.
   * @param resultCode The result of the activity.
   * @param data An Intent that holds the returned data.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only a reopen result for request code 101 is forwarded, as result 702 with the same data;
    // any other result leaves this activity open.
    if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null &&
        data.hasExtra("param_ws_reopen")) {
      setResult(702, data)
      finish()
    }
  }

  lateinit var coroutineJob: Job

  lateinit var coroutineScope: CoroutineScope

}
