/*
 * Turns a topics response into stored exam score rows, then refreshes the results screen from
 * storage. ExamResultsLoadingJob wraps loadExamResults in a coroutine block. loadExamResults
 * builds score, topic-link and result-paper rows from the response, replaces any rows stored for
 * the same subject and student, and reads scores back with arguments 0 and 20. It then sets the
 * loading and placeholder views. It shares examResults, isLastPageLoaded and the two lazily
 * inflated warning views with the activity.
 */
package app.ui.handlers

import android.view.View
import android.view.ViewStub
import android.widget.Button
import app.ViewIds
import app.database.model.ExamScoreRecord
import app.database.model.ExamScoreResultPaper
import app.database.model.ExamScoreTopic
import app.model.TopicsResponse
import app.util.DateUtils
import com.belritec.parent.activities.KotlinExamResultsActivity
import com.belritec.parent.database.entity.ExamScoreEntityDao
import com.belritec.parent.database.entity.ExamScoreResultPaperEntityDao
import com.belritec.parent.database.entity.ExamScoreTopicEntityDao
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the block without running it; the load starts only when the caller launches it in a
 * coroutine scope.
 */
fun ExamResultsLoadingJob(callback: KotlinExamResultsActivity.ExamLoadCallback<*>, response: retrofit2.Response<*>):
    suspend CoroutineScope.() -> Unit = { callback.activity.loadExamResults(callback, response) }

suspend fun KotlinExamResultsActivity.loadExamResults(
    callback: KotlinExamResultsActivity.ExamLoadCallback<*>,
    response: retrofit2.Response<*>
) {
        // Storage work runs on Dispatchers.Default; the view changes below run in the caller's context.
        examResults = withContext(Dispatchers.Default) {
            // With a null repository nothing is saved, and examResults becomes null, because both
            // this block and the read below go through examResultRepository?.
            examResultRepository?.let { repo ->
                val topics = (response.body() as TopicsResponse).topics ?: emptyList()
                // Both ids must be non-null or !! throws. A null topics list yields no new rows,
                // but stored rows for the pair are still deleted below.
                val subjectId = callback.subjectId!!
                val studentId = callback.studentId!!
                val records = mutableListOf<ExamScoreRecord>()
                val subjects = mutableListOf<ExamScoreTopic>()
                val papers = mutableListOf<ExamScoreResultPaper>()
                // Each topic gives one score row keyed by topic.id, using the callback's
                // subjectId. It also gives one link row per entry in topicIds and one paper row
                // per image file, each pointing back to topic.id.
                topics.forEach { topic ->
                    records.add(
                        ExamScoreRecord(
                            topic.id,
                            topic.studentId,
                            subjectId,
                            topic.name,
                            topic.lastName,
                            topic.subject,
                            topic.level,
                            topic.examName,
                            topic.examDate,
                            topic.marks,
                            topic.maxMarks,
                            topic.remarks,
                            topic.approved,
                            topic.status,
                            topic.createDate
                        )
                    )
                    topic.topicIds?.forEach { tid ->
                        subjects.add(ExamScoreTopic(topic.id, tid))
                    }
                    topic.imageFiles?.forEach { file ->
                        papers.add(
                            ExamScoreResultPaper(
                                file.examScoreImageId,
                                file.imageUrl,
                                topic.id
                            )
                        )
                    }
                }
                // Scores already stored for this subject and student
                val existingScoresQuery = repo.examScores.queryBuilder()
                // Matches on both subjectId and studentId, so scores stored for other students of
                // the same subject are kept.
                existingScoresQuery.where(
                    ExamScoreEntityDao.Properties.SubjectId.eq(subjectId),
                    ExamScoreEntityDao.Properties.StudentId.eq(studentId)
                )
                val existingScores = existingScoresQuery.list()
                // Child rows are matched by the stored score ids, then the scores themselves by
                // subject and student. For example, stored scores 5 and 9 remove every topic and
                // paper row whose IdExamScore is 5 or 9.
                if (existingScores.isNotEmpty()) {
                    val scoreIds = existingScores.map { it.id }
                    // Delete the stored topics, result papers and scores before saving the new ones
                    val topicsQuery = repo.examTopics.queryBuilder()
                    topicsQuery.where(ExamScoreTopicEntityDao.Properties.IdExamScore.`in`(scoreIds))
                    // Runs a bulk SQL delete; entities already cached in the DAO session are not
                    // detached by this call.
                    topicsQuery.buildDelete().executeDeleteWithoutDetachingEntities()
                    val papersQuery = repo.resultPapers.queryBuilder()
                    papersQuery.where(ExamScoreResultPaperEntityDao.Properties.IdExamScore.`in`(scoreIds))
                    papersQuery.buildDelete().executeDeleteWithoutDetachingEntities()
                    val scoresQuery = repo.examScores.queryBuilder()
                    scoresQuery.where(
                        ExamScoreEntityDao.Properties.SubjectId.eq(subjectId),
                        ExamScoreEntityDao.Properties.StudentId.eq(studentId)
                    )
                    scoresQuery.buildDelete().executeDeleteWithoutDetachingEntities()
                }
                // Rows are inserted as three batches in score, topic, paper order, so the link and
                // paper rows arrive after the scores they reference.
                repo.examScores.insertInTx(*records.toTypedArray())
                repo.examTopics.insertInTx(*subjects.toTypedArray())
                repo.resultPapers.insertInTx(*papers.toTypedArray())
            }
            // The screen list comes from storage, not from the parsed response, so it shows what
            // the database holds after the replace.
            examResultRepository?.loadExamScores(callback.subjectId!!, callback.studentId!!, 0, 20)
        }
        // Fewer than 20 results sets isLastPageLoaded; a null list counts as 0.
        isLastPageLoaded = (examResults?.size ?: 0) < 20
        updateResultsVisibility()
        val results = examResults
        // Both views start hidden; the branches below may show one of them again.
        loadingView?.visibility = View.GONE
        placeholderView?.visibility = View.GONE
        if (results != null && results.isNotEmpty()) {
            val now = System.currentTimeMillis()
            // Takes the newest createDate in milliseconds. An unparseable date counts as -1, and
            // if every date fails, lastUpdated is -1, so now minus it always exceeds the 60-day
            // limit.
            val lastUpdated = results.map {
                try {
                    DateUtils.parseToMillis(it.createDate, "yyyy-MM-dd HH:mm:ss")
                } catch (ignored: Exception) {
                    -1L
                }
            }.maxOrNull() ?: -1L
            // Warn when the newest result is older than 60 days
            if (now - lastUpdated > MILLISECONDS.convert(60, TimeUnit.DAYS)) {
                // On the initial load the stale warning stays hidden, even when the data is older
                // than 60 days.
                if (isInitialLoad) {
                    placeholderView?.visibility = View.GONE
                } else {
                    // A ViewStub inflates only once, so the null check guards against a second
                    // inflate on later loads.
                    if (placeholderView == null) {
                        placeholderView = findViewById<ViewStub>(ViewIds.stub_warning_container).inflate()
                        findViewById<Button>(ViewIds.bt_warning_close).setOnClickListener(ExamResultsClickListener(this@loadExamResults))
                    }
                    placeholderView?.visibility = View.VISIBLE
                }
            }
        } else if (isTitleExpanded) {
            // With no results and the title expanded, the danger view stays hidden.
            loadingView?.visibility = View.GONE
        } else {
            // Otherwise the danger view is inflated on first use, its close button is wired to
            // ExamResultsHideListener, and it is shown.
            if (loadingView == null) {
                loadingView = findViewById<ViewStub>(ViewIds.stub_danger_container).inflate()
                findViewById<Button>(ViewIds.bt_danger_close).setOnClickListener(ExamResultsHideListener(this@loadExamResults))
            }
            loadingView?.visibility = View.VISIBLE
        }

}
