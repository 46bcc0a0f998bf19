package com.belritec.parent.activities

import android.os.Handler
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ViewIds
import app.data.dao.SubjectQueries
import app.data.prefs.SessionUtils
import app.model.StudentSubject
import app.util.NumberParser
import app.util.StringHelper
import app.work.LoadListCoroutine
import com.belritec.parent.R
import com.hookedonplay.decoviewlib.DecoView
import f.m.a.b.k
import f.m.a.c.a.b
import io.github.kexanie.library.MathView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import n0.a.n0_2
import q0.i.f.a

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
        val baseColorBackground = a.a(this, R.color.white_opac_20)
        val baseSeriesBackgroundBuilder = k.b(baseColorBackground)
        baseSeriesBackgroundBuilder.a(0f, 100f, 100f)
        val baseSeriesBackground = baseSeriesBackgroundBuilder.a()
        findViewById<DecoView>(ViewIds.dv_student_score).a(baseSeriesBackground)

        val baseColor = a.a(this, R.color.white)
        val baseSeriesBuilder = k.b(baseColor)
        baseSeriesBuilder.a(0f, 100f, 0f)
        val baseSeries = baseSeriesBuilder.a()

        // The score event targets the index returned for the white series, not the background
        // track. The track is added first so the series draws over it.
        val backIndexBase = findViewById<DecoView>(ViewIds.dv_student_score).a(baseSeries)
        val scoreEvent = b(NumberParser.parseFloat(worksheetResult?.score))
        scoreEvent.h = backIndexBase
        scoreEvent.g = delayMs
        findViewById<DecoView>(ViewIds.dv_student_score).b(scoreEvent.a())

        // Worksheet types 2 and 3 show only the student's score. Every other type, including a
        // null worksheet, also shows the average and max gauges.
        if (worksheet != null && (worksheet?.type == 2 || worksheet?.type == 3)) {
            findViewById<LinearLayout>(ViewIds.v_score_comparison).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.tv_max).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_avg_score).text = formatScorePercent(worksheetResult?.averageScore)
            val baseColorBackgroundForAvg = a.a(this, R.color.white_opac_20)
            val baseSeriesBackgroundForAvgBuilder = k.b(baseColorBackgroundForAvg)
            baseSeriesBackgroundForAvgBuilder.a(0f, 100f, 100f)
            val baseSeriesBackgroundForAvg = baseSeriesBackgroundForAvgBuilder.a()
            findViewById<DecoView>(ViewIds.dv_avg_score).a(baseSeriesBackgroundForAvg)
            val baseColorAvg = a.a(this, R.color.white)
            val baseSeriesAvgBuilder = k.b(baseColorAvg)
            baseSeriesAvgBuilder.a(0f, 100f, 0f)
            val baseSeriesAvg = baseSeriesAvgBuilder.a()
            val indexBackAvg = findViewById<DecoView>(ViewIds.dv_avg_score).a(baseSeriesAvg)
            val avgEvent = b(NumberParser.parseFloat(worksheetResult?.averageScore))
            avgEvent.h = indexBackAvg
            avgEvent.g = delayMs
            findViewById<DecoView>(ViewIds.dv_avg_score).b(avgEvent.a())

            findViewById<TextView>(ViewIds.tv_avg).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_max_score).text = formatScorePercent(worksheetResult?.maxScore)
            var baseColorBackgroundForMaxScore = a.a(this, R.color.white_opac_20)
            var baseSeriesBackgroundForMaxScoreBuilder = k.b(baseColorBackgroundForMaxScore)
            baseSeriesBackgroundForMaxScoreBuilder.a(0f, 100f, 100f)
            var baseSeriesBackgroundForMaxScore = baseSeriesBackgroundForMaxScoreBuilder.a()
            findViewById<DecoView>(ViewIds.dv_max_score).a(baseSeriesBackgroundForMaxScore)
            var baseColorMaxScore = a.a(this, R.color.white)
            var baseSeriesMaxScoreBuilder = k.b(baseColorMaxScore)
            baseSeriesMaxScoreBuilder.a(0f, 100f, 0f)
            var baseSeriesMaxScore = baseSeriesMaxScoreBuilder.a()
            var indexMaxScore = findViewById<DecoView>(ViewIds.dv_max_score).a(baseSeriesMaxScore)
            val maxScoreEvent = b(NumberParser.parseFloat(worksheetResult?.maxScore))
            maxScoreEvent.h = indexMaxScore
            maxScoreEvent.g = delayMs
            findViewById<DecoView>(ViewIds.dv_max_score).b(maxScoreEvent.a())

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
            withContext(n0_2.a, LoadListCoroutine(subjectQueries, worksheetId, ::_updateWorksheetScore, null))
        }
    }

}
