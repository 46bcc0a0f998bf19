package com.belritec.parent.activities

import android.os.Handler
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ViewIds
import app.data.dao.SubjectQueries
import app.data.prefs.SessionUtils
import app.model.StudentSubject
import app.util.NumberParser
import app.util.StringHelper
import app.work.LoadListCoroutine
import com.belritec.parent.R
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.hookedonplay.decoviewlib.events.DecoEvent
import io.github.kexanie.library.MathView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KotlinWorksheetResultActivity {

    /**
     * Waits 600 ms before loading the page count. Only then is the data marked ready and the
     * pending runnable cleared.
     */
    private val runnable = Runnable {
        activityScope().launch {
            delay(600)
            loadPageCount()
            isDataReady = true
            pendingRunnable = null
        }
    }

    private val showQuestions: suspend CoroutineScope.() -> Unit = {
        val v_questions_content = findViewById<MathView>(ViewIds.v_questions_content)
        v_questions_content.visibility = View.VISIBLE
    }

    private fun showScore(subjects: List<StudentSubject>): Boolean {

        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (null == bottomView) {
            bottomView = findViewById<ViewStub>(ViewIds.stub_score).inflate()
        }

        if (null != scorePercent) {
            // View alpha uses a 0 to 1 scale.
            val restScore = scorePercent!!.toFloat()
            val v_score_marked_container = findViewById<RelativeLayout>(ViewIds.v_score_marked_container)
            v_score_marked_container.alpha = restScore
        }

        // The session name is the fallback. The first subject whose studentId matches userId
        // replaces it, even with a blank name, which then hides the label.
        var studentName = SessionUtils.currentStudentName(this)
        for (student in subjects) {
            if (student.studentId == userId) {
                studentName = student.studentName
                break
            }
        }

        if (!StringHelper.isBlank(studentName)) {
            // Show only the first name
            if (studentName!!.trim { it <= ' ' }.contains(" ")) {
                // Leading and trailing spaces and control characters are trimmed first, so "  Ann
                // Marie Lee " gives "Ann".
                studentName = studentName!!.trim { it <= ' ' }.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            }

            findViewById<TextView>(ViewIds.tv_student_name).text = studentName + "'s"
        }

        findViewById<TextView>(ViewIds.tv_student_score).text = formatScorePercent(worksheetResult?.score)
        val baseColorBackground = ContextCompat.getColor(this, R.color.white_opac_20)
        val baseSeriesBackgroundBuilder = SeriesItem.Builder(baseColorBackground)
        baseSeriesBackgroundBuilder.setRange(0f, 100f, 100f)
        val baseSeriesBackground = baseSeriesBackgroundBuilder.build()
        findViewById<DecoView>(ViewIds.dv_student_score).addSeries(baseSeriesBackground)

        val baseColor = ContextCompat.getColor(this, R.color.white)
        val baseSeriesBuilder = SeriesItem.Builder(baseColor)
        baseSeriesBuilder.setRange(0f, 100f, 0f)
        val baseSeries = baseSeriesBuilder.build()

        // The score event targets the index returned for the white series, not the background
        // track. The track is added first so the series draws over it.
        val backIndexBase = findViewById<DecoView>(ViewIds.dv_student_score).addSeries(baseSeries)
        val scoreEvent = DecoEvent.Builder(NumberParser.parseFloat(worksheetResult?.score))
        scoreEvent.setIndex(backIndexBase)
        scoreEvent.setDelay(delayMs)
        findViewById<DecoView>(ViewIds.dv_student_score).addEvent(scoreEvent.build())

        // Worksheet types 2 and 3 show only the student's score. Every other type, including a
        // null worksheet, also shows the average and max gauges.
        if (worksheet != null && (worksheet?.type == 2 || worksheet?.type == 3)) {
            findViewById<LinearLayout>(ViewIds.v_score_comparison).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.tv_max).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_avg_score).text = formatScorePercent(worksheetResult?.averageScore)
            val baseColorBackgroundForAvg = ContextCompat.getColor(this, R.color.white_opac_20)
            val baseSeriesBackgroundForAvgBuilder = SeriesItem.Builder(baseColorBackgroundForAvg)
            baseSeriesBackgroundForAvgBuilder.setRange(0f, 100f, 100f)
            val baseSeriesBackgroundForAvg = baseSeriesBackgroundForAvgBuilder.build()
            findViewById<DecoView>(ViewIds.dv_avg_score).addSeries(baseSeriesBackgroundForAvg)
            val baseColorAvg = ContextCompat.getColor(this, R.color.white)
            val baseSeriesAvgBuilder = SeriesItem.Builder(baseColorAvg)
            baseSeriesAvgBuilder.setRange(0f, 100f, 0f)
            val baseSeriesAvg = baseSeriesAvgBuilder.build()
            val indexBackAvg = findViewById<DecoView>(ViewIds.dv_avg_score).addSeries(baseSeriesAvg)
            val avgEvent = DecoEvent.Builder(NumberParser.parseFloat(worksheetResult?.averageScore))
            avgEvent.setIndex(indexBackAvg)
            avgEvent.setDelay(delayMs)
            findViewById<DecoView>(ViewIds.dv_avg_score).addEvent(avgEvent.build())

            findViewById<TextView>(ViewIds.tv_avg).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_max_score).text = formatScorePercent(worksheetResult?.maxScore)
            var baseColorBackgroundForMaxScore = ContextCompat.getColor(this, R.color.white_opac_20)
            var baseSeriesBackgroundForMaxScoreBuilder = SeriesItem.Builder(baseColorBackgroundForMaxScore)
            baseSeriesBackgroundForMaxScoreBuilder.setRange(0f, 100f, 100f)
            var baseSeriesBackgroundForMaxScore = baseSeriesBackgroundForMaxScoreBuilder.build()
            findViewById<DecoView>(ViewIds.dv_max_score).addSeries(baseSeriesBackgroundForMaxScore)
            var baseColorMaxScore = ContextCompat.getColor(this, R.color.white)
            var baseSeriesMaxScoreBuilder = SeriesItem.Builder(baseColorMaxScore)
            baseSeriesMaxScoreBuilder.setRange(0f, 100f, 0f)
            var baseSeriesMaxScore = baseSeriesMaxScoreBuilder.build()
            var indexMaxScore = findViewById<DecoView>(ViewIds.dv_max_score).addSeries(baseSeriesMaxScore)
            val maxScoreEvent = DecoEvent.Builder(NumberParser.parseFloat(worksheetResult?.maxScore))
            maxScoreEvent.setIndex(indexMaxScore)
            maxScoreEvent.setDelay(delayMs)
            findViewById<DecoView>(ViewIds.dv_max_score).addEvent(maxScoreEvent.build())

        }
        // postDelayed returns whether the callback was queued, and that is this method's result.
        // The foreground flag and any pending refresh wait until animationDelayMs has passed.
        return Handler().postDelayed({
            isInForeground = true

            if (pendingRefresh) {
                applyPendingRefresh()
            }
        }, animationDelayMs)
    }


    private fun updateWorksheetScore(subjectQueries: SubjectQueries, worksheetId: String) {
        // showScore touches views, so the callback switches to the main dispatcher whatever
        // context the loader calls it from.
        suspend fun _updateWorksheetScore(subjects: List<StudentSubject>) = withContext(Dispatchers.Main) {
            showScore(subjects)
        }

        activityScope().launch {
            withContext(Dispatchers.Default, LoadListCoroutine(subjectQueries, worksheetId, ::_updateWorksheetScore, null))
        }
    }

}
