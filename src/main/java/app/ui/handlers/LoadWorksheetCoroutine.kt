/*
 * Suspending routine that loads a worksheet for the questions screen. It keeps the stored
 * questions as a backup and saves answers on the Default dispatcher. It then checks for missing
 * questions and either downloads them or prepares the question list. Each failure stops the
 * loading indicator, hides the loading state and shows a short toast before returning.
 */
package app.ui.handlers

import android.widget.Toast
import app.data.dao.AsyncLoader
import app.data.dao.QuestionCacheStore
import app.data.dao.SaveAnswersLambda
import app.data.prefs.SessionUtils
import app.util.StringHelper
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadWorksheetCoroutine(private val activity: KotlinQuestionsActivity) {

    suspend operator fun invoke() {
        val childId = SessionUtils.getChildId(activity) ?: ""
        val worksheetId = activity.worksheetId
        // A null worksheet id ends the load before any database access.
        if (worksheetId == null) {
            activity.loadingIndicator?.stopLoading()
            KotlinQuestionsActivity.hideLoadingState(activity)
            Toast.makeText(
                activity,
                activity.getString(R.string.worksheet_is_null),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // The backup must be fetched before the save below, because the save receives it alongside
        // the current question list.
        activity.backupQuestions = QuestionCacheStore.fetchQuestions(
            activity.worksheetDao,
            childId,
            worksheetId
        )
        // withContext runs the save lambda off the main thread and returns its result. The cast
        // throws if that result is not a Boolean.
        val success = withContext(
            Dispatchers.Default,
            SaveAnswersLambda(
                activity.worksheetDao,
                worksheetId,
                childId,
                activity.questionList ?: emptyList(),
                activity.backupQuestions ?: emptyList()
            )
        ) as Boolean

        if (!success) {
            activity.loadingIndicator?.stopLoading()
            KotlinQuestionsActivity.hideLoadingState(activity)
            Toast.makeText(
                activity,
                activity.getString(R.string.problem_in_updating_question),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val missingQuestionIds =
            AsyncLoader.fetchAsync(
                activity.questionDao,
                worksheetId
            )
        // A non-blank id string means some questions are missing. They are downloaded in question
        // mode, and this run stops there.
        if (!StringHelper.isBlankText(missingQuestionIds)) {
            activity.downloadQuestions(missingQuestionIds, activity.modeQuestions)
            return
        }

        // Otherwise the worksheet data is refreshed and the question list is checked again.
        // Missing ids trigger a download in attempt mode, and otherwise the questions are
        // prepared.
        activity.downloadWorksheetData()
        val questions = activity.questionList ?: emptyList()
        val missingIds = activity.collectMissingQuestionIds(questions)
        if (StringHelper.isBlankText(missingIds)) {
            activity.prepareQuestions()
        } else {
            activity.downloadQuestions(missingIds, activity.modeAttempt)
        }
    }
}
