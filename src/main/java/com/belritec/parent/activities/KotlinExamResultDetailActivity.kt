/*
 * Shows one exam record as a vertical list of label/value rows and, when the record has image
 * files, a horizontal snapping strip of paper images. The record comes from one of three places:
 * the launch intent, the saved bundle on recreation, or a reply with request code 53. Every path
 * ends in populateDetails, which rebuilds both lists from the record. Once such a reply has
 * arrived with RESULT_OK, hasResult makes back and home navigation return RESULT_OK to the caller,
 * and the flag survives recreation through the bundle.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.callback.AnalyticsProvider
import app.model.ExamRecord
import app.model.ImageItem
import app.model.KeyValuePair
import app.ui.adapter.PaperAdapter
import app.ui.adapter.ResultDetailAdapter
import app.ui.handlers.ExamResultFormOpenListener
import app.util.AnalyticsHelper
import app.util.DateUtils
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_kotlin_exam_result_detail.*
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import androidx.appcompat.app.AppCompatActivity

class KotlinExamResultDetailActivity : AppCompatActivity(), AnalyticsProvider {
    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    override lateinit var analytics: FirebaseAnalytics

    private var detailAdapter: ResultDetailAdapter? = null
    /**
     * Not private, so other classes can read or replace it; while it is null, populateDetails adds
     * no rows and leaves both adapters untouched.
     */
    var examResult: ExamRecord? = null
    private var detailItems: ArrayList<KeyValuePair>? = null
    private var papers: ArrayList<ImageItem?>? = null
    private var papersAdapter: PaperAdapter? = null
    /**
     * Turns true only when a request-code-53 reply arrives with RESULT_OK; it is saved and
     * restored, so a rotation afterwards still reports the change on back.
     */
    private var hasResult = false
    /**
     * Bundle keys for the four values written in onSaveInstanceState and read back in onCreate;
     * changing a key in one place but not the other loses that value.
     */
    private val stateDetailsKey = "state_details"
    private val statePapersKey = "state_papers"
    private val stateResultKey = "state_result"
    private val stateHasResultKey = "state_has_result"

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code, such as a cancel, leaves the shown record and hasResult as they
        // were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // Code 53 takes the record from the reply's param_exam_result extra and redraws the
            // screen; other request codes are ignored.
            53 -> {
                examResult = data!!.getParcelableExtra("param_exam_result")
                hasResult = true

                populateDetails()
            }
        }
    }

    override fun onBackPressed() {
        // With hasResult set, the caller gets RESULT_OK; otherwise the default back handling runs
        // and no result is set here.
        if (hasResult) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_exam_result_detail)

        analytics = FirebaseAnalytics.getInstance(this)

        ToolbarHelper.setupToolbar(this, getString(R.string.result_detail_title), true, false)

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_detail.layoutManager = linearLayoutManager
        rv_detail.setHasFixedSize(true)

        // Created with no papers; populateDetails fills its list later. The snap helper settles
        // the strip's items against the start edge after scrolling.
        papersAdapter = PaperAdapter(this, false, null, null, null)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(rv_papers)

        val linearLayoutManager2 = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_papers.layoutManager = linearLayoutManager2
        rv_papers.setHasFixedSize(true)
        rv_papers.adapter = papersAdapter

        tv_action_right.text = getString(R.string.action_edit)
        tv_action_right.setOnClickListener(ExamResultFormOpenListener(this))

        // examResult is read from the launch intent only on first creation; on recreation it comes
        // back from the bundle together with the two lists.
        if (savedInstanceState != null) {
            // These restored lists are rebuilt by populateDetails whenever the restored record is
            // non-null.
            detailItems = savedInstanceState.getParcelableArrayList(stateDetailsKey)
            papers = savedInstanceState.getParcelableArrayList(statePapersKey)
            examResult = savedInstanceState.getParcelable(stateResultKey)
            hasResult = savedInstanceState.getBoolean(stateHasResultKey, false)
        } else {
            if (intent.extras != null) {
                examResult = intent.getParcelableExtra("param_exam_result")
            }
        }

        // Runs on every creation path, so a null record leaves the screen with no rows.
        populateDetails()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed, so it returns the same RESULT_OK after an
        // accepted reply; true is returned for every item, marking all as handled.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList(stateDetailsKey, detailItems)
        outState.putParcelableArrayList(statePapersKey, papers)
        outState.putParcelable(stateResultKey, examResult)
        outState.putBoolean(stateHasResultKey, hasResult)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.setScreenName(this, "Results Detail")
    }

    fun populateDetails() {
        if (examResult != null) {
            // A fresh list on each call, so repeated calls never append duplicate rows; the add
            // order here is the display order.
            detailItems = ArrayList()
            detailItems!!.add(KeyValuePair(getString(R.string.exam_label_date), DateUtils.formatDate(applicationContext, examResult!!.examDate, "yyyy-MM-dd", DateUtils.getDisplayDateFormat(), false, true)))
            // A null createDate is passed as an empty string; the converted value is then
            // formatted the same way as the exam date.
            val submitDate = DateUtils.convertDate(examResult!!.createDate ?: "", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
            detailItems!!.add(KeyValuePair(getString(R.string.exam_label_submit_date), DateUtils.formatDate(applicationContext, submitDate, "yyyy-MM-dd", DateUtils.getDisplayDateFormat(), false, true)))
            detailItems!!.add(KeyValuePair(getString(R.string.exam_label_type), examResult!!.examName))
            detailItems!!.add(KeyValuePair(getString(R.string.exam_label_level), examResult!!.level))
            // Example: marks "45", maxMarks "50" gives "45/50 90%"; 2 of 3 gives 66% because the
            // float result is truncated. A null value counts as 0 in the percentage, and a zero
            // maximum shows 0%. A non-numeric value throws NumberFormatException.
            val marksValue = (examResult!!.marks ?: "0").toFloat()
            val maxMarksValue = (examResult!!.maxMarks ?: "0").toFloat()
            val percent = if (maxMarksValue == 0f) 0 else ((marksValue / maxMarksValue) * 100).toInt()
            // The text uses the raw strings, so a null marks or maxMarks prints as null even
            // though the percentage counted it as 0.
            detailItems!!.add(KeyValuePair(getString(R.string.exam_label_mark_score), "${examResult!!.marks}/${examResult!!.maxMarks} ${percent}%"))
            detailItems!!.add(KeyValuePair(getString(R.string.exam_label_subject), examResult!!.subject))
            detailItems!!.add(KeyValuePair(getString(R.string.result_label_remark), examResult!!.remarks))

            // The strip is shown only for a non-empty image list, and it is hidden again when
            // papersAdapter is null.
            if (examResult!!.imageFiles != null && examResult!!.imageFiles!!.isNotEmpty()) {
                rv_papers.visibility = View.VISIBLE
                papers = examResult!!.imageFiles as ArrayList<ImageItem?>
                papersAdapter?.let {
                    it.papers = papers
                    it.notifyDataSetChanged()
                } ?: kotlin.run {
                    this.rv_papers.visibility = View.GONE
                }
            } else {
                rv_papers.visibility = View.GONE
            }

            // A new adapter is attached on every call instead of updating the old one, so the rows
            // always match the latest list.
            detailAdapter = ResultDetailAdapter(detailItems)
            rv_detail.adapter = detailAdapter
        }
    }
}
