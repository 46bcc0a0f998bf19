/*
 * Runs the form for adding or editing one exam result: it fetches exam types and topics from the
 * API, lets the user pick a date or a semester, attaches photos that upload as soon as they are
 * chosen, and then submits the result. onCreate sets up the adapters, builds the semester list and
 * starts both loads. If an ExamRecord extra is present, it fills the fields from that record, and
 * applyExamTypes and applyTopics later preselect the record's type and topics. The images list is
 * shared by the photo strip, the upload callbacks and the cleanup on back or save. Its first
 * element is a null placeholder for the add button. Every Rx request is added to disposables and
 * every coroutine runs in coroutineScope, and onDestroy tears both down.
 */
package com.belritec.parent.activities

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belritec.parent.R
import com.belritec.parent.config.App
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.firebase.analytics.FirebaseAnalytics
import com.yalantis.ucrop.UCrop

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import app.ui.adapter.ExamTypeAdapter
import app.ui.adapter.PaperAdapter
import app.ui.adapter.TopicSelectAdapter
import app.callback.AnalyticsProvider
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.prefs.SessionUtils
import app.ui.handlers.ExamSemesterSelectedListener
import app.model.BaseResponse
import app.model.ExamRecord
import app.model.ExamType
import app.model.DataListResponse2
import app.model.ImageItem
import app.model.KotlinUploadImageResponse
import app.model.Topic
import app.model.TopicListResponse2
import app.util.AnalyticsHelper
import app.util.DateUtils
import app.util.ErrorReporter
import app.util.EventTracker
import app.util.FileUtils
import app.util.ImageUriHolder
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import app.util.PhotoFiles.createImageUri
import app.util.PhotoFiles.fixRotationAsync
import app.util.PhotoFiles.showImageSourceDialog
import app.util.PhotoFiles.startCrop
import app.ui.CharTypeInputFilter
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.ui.LoadingView

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import timber.log.Timber
import unnamed.ExamResultClickListener

class KotlinExamResultFormActivity : AppCompatActivity(),
    DatePickerDialog.OnDateSetListener,
    PaperAdapter.AddListener,
    PaperAdapter.DeleteListener,
    PaperAdapter.RetryListener,
    ExamTypeAdapter.ExamTypeListener,
    TopicSelectAdapter.TopicSelectListener,
    AnalyticsProvider {

    /**
     * Holds whichever confirmation is showing, either the save prompt or the delete-photo prompt,
     * so onDestroy can dismiss it.
     */
    private var confirmDialog: Dialog? = null
    /**
     * Holds the error or retry dialog shown after a failed submit, so onDestroy can dismiss it.
     */
    private var pendingDialog: Dialog? = null
    /**
     * Passed to the photo helpers showImageSourceDialog, createImageUri and fixRotationAsync.
     */
    private val maxPhotos = 4
    override lateinit var analytics: FirebaseAnalytics

    /**
     * Wraps the base context with ViewPump so layout inflation for this activity goes through
     * ViewPump's interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    private lateinit var coroutineJob: Job
    private lateinit var coroutineScope: CoroutineScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_kotlin_exam_result_form)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this)

        // A SupervisorJob keeps one failed child coroutine from cancelling the others. onDestroy
        // cancels this job, which stops any pending rotation fix.
        coroutineJob = SupervisorJob()
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

        // Focus
        findViewById<EditText>(R.id.et_mark).requestFocus()

        // Bar
        findViewById<TextView>(R.id.tv_action_right).apply {
            text = getString(R.string.action_save)
        }

        val statusRes = R.color.accent_secondary

        // Both LoadingViews sit over their sections and get retry handlers further down.
        // loadingOverlay covers the whole root during a submit.
        typesProgress = LoadingView(this, findViewById<RelativeLayout>(R.id.rl_types), 81, statusRes)
        topicsProgress = LoadingView(this, findViewById<RelativeLayout>(R.id.v_topics_container), 81, statusRes)
        loadingOverlay = LoadingDialog2(this, findViewById<LinearLayout>(R.id.v_root))

        // Adapter
        typeAdapter = ExamTypeAdapter(this)
        // Three columns of exam types, all backed by typeAdapter, whose selectedIndex
        // validateAndSave reads.
        GridLayoutManager(this, 3).apply {
            findViewById<RecyclerView>(R.id.rv_types).layoutManager = this
            findViewById<RecyclerView>(R.id.rv_types).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.rv_types).adapter = typeAdapter
        }

        topicAdapter = TopicSelectAdapter(this)

        LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        ).apply {
            // The same RecyclerView is set up again just below. The last adapter assigned,
            // selectedTopicsAdapter, is the one that shows up and that validateAndSave reads.
            findViewById<RecyclerView>(R.id.rv_topics_selected).layoutManager = this
            findViewById<RecyclerView>(R.id.rv_topics_selected).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.rv_topics_selected).adapter = topicAdapter
        }

        selectedTopicsAdapter = TopicSelectAdapter(this)
        LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        ).apply {
            // selectedTopicsAdapter is the source of truth for the chosen topics when the form is
            // validated and saved.
            findViewById<RecyclerView>(R.id.rv_topics_selected).layoutManager = this
            findViewById<RecyclerView>(R.id.rv_topics_selected).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.rv_topics_selected).adapter = selectedTopicsAdapter
        }

        // The activity itself is passed as the add, delete and retry listener for the photo strip.
        paperAdapter = PaperAdapter(this, true, this, this, this)

        // Snaps the horizontal photo strip so the first visible item aligns to the start edge.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_papers))

        LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        ).apply {
            findViewById<RecyclerView>(R.id.rv_papers).layoutManager = this
            findViewById<RecyclerView>(R.id.rv_papers).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.rv_papers).adapter = paperAdapter
        }

        // Restricts the characters that can be typed into the remark field.
        findViewById<EditText>(R.id.et_remark).apply {
            filters = arrayOf(
                CharTypeInputFilter()
            )
        }

        // Date picker
        findViewById<RelativeLayout>(R.id.v_date_input).apply {
            setOnClickListener {
                onDateClick()
            }
        }

        findViewById<RelativeLayout>(R.id.v_topics_button).apply {
            setOnClickListener {
                onTopicsClick()
            }
        }

        // Semester list, newest first
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        currentYear = year

        // Months before July start the list at semester 1 of this year, and later months at
        // semester 2. Each further step goes back one semester.
        var semesterIndex = if (calendar.get(Calendar.MONTH) < Calendar.JULY) 1 else 2

        // Builds 12 entries, newest first. In March of year Y they run Y Semester 1, Y-1 Semester
        // 2, Y-1 Semester 1, and so on down to Y-6 Semester 2. From July they run from Y Semester
        // 2 down to Y-5 Semester 1.
        for (i in 0..11) {
            semesterList.add("$year Semester $semesterIndex")
            if (semesterIndex == 1) {
                year--
                semesterIndex = 2
            } else {
                semesterIndex = 1
            }
        }

        val dateAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this,
            R.layout.item_spinner_simple,
            semesterList
        ).apply {
            setDropDownViewResource(R.layout.item_spinner_dropdown_simple)
        }

        findViewById<AppCompatSpinner>(R.id.sp_exam_date).apply {
            adapter = dateAdapter
        }

        // The listener gets its own copy of the list, so later changes to semesterList would not
        // reach it.
        findViewById<AppCompatSpinner>(R.id.sp_exam_date).onItemSelectedListener =
            ExamSemesterSelectedListener(this, ArrayList(semesterList))
        // Starts the spinner on the last, oldest entry. onExamTypeSelected later moves it to
        // selectedSemesterIndex when a CA or SA type is chosen.
        findViewById<AppCompatSpinner>(R.id.sp_exam_date).setSelection(semesterList.size - 1)

        // The retry buttons call the same loaders again, and each loader shows its own spinner or
        // retry state.
        topicsProgress?.setOnRetry { loadTopics() }
        typesProgress?.setOnRetry { loadExamTypes() }

        // Button
        findViewById<TextView>(R.id.tv_action_right).setOnClickListener {
            onSaveClick()
        }

        q0.x.w.a(findViewById<EditText>(R.id.et_total_mark)) {
            findViewById<TextView>(R.id.tv_error_total_mark).visibility = View.GONE
        }

        q0.x.w.a(findViewById<EditText>(R.id.et_mark)) {
            findViewById<TextView>(R.id.tv_error_mark).visibility = View.GONE
        }

        // Must exist before the loads below, because each request is added to this container.
        disposables = CompositeDisposable()

        // Throws if the session has no user id.
        userId = SessionUtils.getUserId(this)!!
        // Index 0 is always the null add-button slot. onBackPressed skips it, and the other loops
        // drop nulls.
        images = ArrayList()
        images?.add(null) // add plus button

        // The load callbacks are delivered on the main thread, so they run only after onCreate
        // returns. By then examResult has been read from the extras, and applyExamTypes and
        // applyTopics can preselect from it.
        refreshPaperAdapter()
        loadTopics()
        loadExamTypes()

        val bundle = intent
        if (bundle.extras != null) {
            examResult = bundle.extras!!["param_exam_result"] as ExamRecord

            if (examResult != null) {
                // Populate some of the result data first
                findViewById<EditText>(R.id.et_mark).setText(examResult?.marks)
                findViewById<EditText>(R.id.et_total_mark).setText(examResult?.maxMarks)
                // The server sends "yyyy-MM-dd HH:mm:ss". It is shown here as "dd/MM/yyyy" and
                // kept in examDate as "yyyy-MM-dd", the form submitted later.
                findViewById<TextView>(R.id.tv_date).text = DateUtils.reformatDate(applicationContext, examResult?.examDate, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy")

                examDate = DateUtils.reformatDate(applicationContext, examResult?.examDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

                when (examResult?.examName) {
                    "CA", "SA" -> {
                        // Splits "yyyy-MM-dd" into year, month and day. The label is the year, the
                        // semester string, and whatever LevelHelper returns for "MM-dd".
                        val dateTemp = examDate?.split(Regex("-"))?.dropLastWhile { it.isEmpty() }?.toTypedArray()

                        if (dateTemp != null) {
                            val dateLabel = dateTemp[0] + " " + applicationContext.getString(R.string.statistics_semester) + " " + LevelHelper.getExamSequence(dateTemp[1] + "-" + dateTemp[2])
                            // Looks for an entry that equals the label exactly. If none matches,
                            // selectedSemesterIndex stays 0, the newest semester.
                            var index = 0
                            for (status in semesterList) {
                                if (status == dateLabel) {
                                    selectedSemesterIndex = index
                                    break
                                }
                                index++
                            }
                        }
                    }
                    else -> {
                    }
                }

                findViewById<EditText>(R.id.et_remark).setText(examResult?.remarks)

                // Photos already stored on the server come after the placeholder, so the strip
                // shows the add button first and then the existing photos.
                if (!examResult?.imageFiles.isNullOrEmpty()) {
                    images?.addAll(examResult?.imageFiles!!)
                    refreshPaperAdapter()
                }
            }
        }

        if (examResult != null) {
            ToolbarHelper.setupToolbar(this, getString(R.string.result_edit_title), true, false)
        } else {
            ToolbarHelper.setupToolbar(this, getString(R.string.result_add_title), true, false)
        }

        // Records when the form opened, in UTC milliseconds.
        startTime = DateUtils.getUtcMillis()
    }

    private fun onDateClick() {
        val calendar = Calendar.getInstance()
        // The picker opens on today's date every time, even when a date was already chosen or
        // prefilled.
        DatePickerDialog(
            this,
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        // Ignores the callback unless the picker view is on screen.
        if (datePicker?.isShown!!) {
            // DatePicker months start at 0, hence the +1. For day 5 of month index 2 in year Y,
            // the label is "5/3/Y" and examDate is "Y-3-5", without zero padding.
            val str = day.toString() + "/" + (month + 1) + "/" + year

            examDate = "$year-${month + 1}-$day"

            findViewById<TextView>(R.id.tv_date).setText(str)
            findViewById<TextView>(R.id.tv_error_date).visibility = View.GONE
        }
    }

    private fun onTopicsClick() {
        ExamResultClickListener(1, this).onClick(null)
    }

    private fun onSaveClick() {
        validateAndSave()
    }

    private var startTime = 0L

    private fun validateAndSave() {
        val mark = findViewById<EditText>(R.id.et_mark).text.toString()
        val totalMark = findViewById<EditText>(R.id.et_total_mark).text.toString()

        // The type id comes from whichever entry typeAdapter has selected, and is null if the
        // types have not loaded.
        val spinnerAdapter = typeAdapter
        val examTypeId = spinnerAdapter?.let { it.examTypes?.get(it.selectedIndex)?.examTypeId }
        val date = examDate
        val remark = findViewById<EditText>(R.id.et_remark).text.toString()

        // Each selected topic adds "\"id\",". For ids a and b the result is "\"a\",\"b\",", which
        // is trimmed and wrapped below into [["a","b"]].
        var topicIDs = ""

        // Every check that fails adds false here. One false is enough to block the save, but all
        // error labels are still updated first, so the user sees every problem at once.
        val list: ArrayList<Boolean> = ArrayList()

        for (topic in selectedTopicsAdapter?.topics!!) {
            topicIDs = topicIDs + "\"" + topic.id + "\","
        }

        // No selected topics leaves topicIDs empty, which counts as a missing field.
        if (!StringHelper.isBlankText(topicIDs)) {
            findViewById<TextView>(R.id.tv_error_topics).visibility = View.GONE
            if (topicIDs[topicIDs.length - 1] == ',') {
                topicIDs = topicIDs.substring(0, topicIDs.length - 1)
            }
            topicIDs = "[[$topicIDs]]"
        } else {
            findViewById<TextView>(R.id.tv_error_topics).visibility = View.VISIBLE
            list.add(false)
        }

        if (StringHelper.isBlankText(mark)) {
            findViewById<TextView>(R.id.tv_error_mark).visibility = View.VISIBLE
            list.add(false)
        } else {
            findViewById<TextView>(R.id.tv_error_mark).visibility = View.GONE
        }

        if (StringHelper.isBlankText(totalMark)) {
            findViewById<TextView>(R.id.tv_error_total_mark).visibility = View.VISIBLE
            list.add(false)
        } else {
            findViewById<TextView>(R.id.tv_error_total_mark).visibility = View.GONE
        }

        if (StringHelper.isBlankText(date)) {
            findViewById<TextView>(R.id.tv_error_date).visibility = View.VISIBLE
            list.add(false)
        } else {
            findViewById<TextView>(R.id.tv_error_date).visibility = View.GONE
        }

        // Runs only when both marks are filled in. "45" of "50" passes, "55" of "50" fails, and
        // "4.5" fails because toIntOrNull gives null.
        if (!StringHelper.isBlankText(mark) &&
            !StringHelper.isBlankText(totalMark)
        ) {
            // Both fields must parse as whole numbers; any other text fails validation.
            val markValue = mark.toIntOrNull()
            val totalMarkValue = totalMark.toIntOrNull()
            if (markValue == null || totalMarkValue == null || markValue > totalMarkValue) {
                list.add(false)
                findViewById<TextView>(R.id.tv_error_mark).visibility = View.VISIBLE
                // This replaces the error label's text for good. Later, blank-mark errors show
                // this message too.
                findViewById<TextView>(R.id.tv_error_mark).setText(
                    resources.getString(R.string.label_examresult_warning_usermark_smaller)
                )
            } else {
                findViewById<TextView>(R.id.tv_error_mark).visibility = View.GONE
            }
        }

        if (list.contains(false)) {
            Timber.e("Error: Can't submit data")
        } else {
            // Saving goes through a confirmation. The negative button only dismisses the dialog,
            // and the positive one does the work below.
            confirmDialog = DialogFactory.showConfirmation(
                this, "",
                "${getString(R.string.save_exam_result)}?",
                DialogInterface.OnClickListener { dialog, which ->
                    val array1 = ArrayList<String>()
                    // Topic ids go into the local record as a list, with a null id becoming "".
                    // The request sends the topicIDs string built above.
                    for (topic in selectedTopicsAdapter?.topics!!) {
                        val topicId = if (topic.id == null) {
                            ""
                        } else {
                            topic.id!!
                        }
                        array1.add(topicId)
                    }

                    // Leaves out the null add-button slot so only real photos end up on the
                    // record.
                    val imageFiles = ArrayList<ImageItem>()
                    if (images != null) {
                        for (key in images!!) {
                            if (key == null) {
                                continue
                            }
                            imageFiles.add(key)
                        }
                    }

                    // Update exam result
                    if (examResult != null) {
                        examResult?.marks = mark
                        examResult?.maxMarks = totalMark
                        examResult?.examName = typeAdapter?.let {
                            it.examTypes?.get(it.selectedIndex)?.examName
                        }
                        examResult?.examDate = "$examDate 00:00:00"
                        examResult?.remarks = remark

                        examResult?.topicIds = array1
                        examResult?.imageFiles = imageFiles
                    }

                    // Missing type or date values go out as "". Validation already required a
                    // date.
                    submitExamResult(
                        examTypeId ?: "",
                        date ?: "",
                        mark,
                        totalMark,
                        remark,
                        topicIDs
                    )
                },
                DismissClickListener
            )
        }
    }

    /**
     * Sets the destroyed flag that deleteExamImage checks, then disposes every pending Rx request
     * and cancels coroutines, before dismissing any open dialogs.
     */
    public override fun onDestroy() {
        loadingOverlay?.dismiss()
        destroyed = true
        disposables?.dispose()
        coroutineJob.cancel()

        DialogFactory.dismiss(pendingDialog)
        DialogFactory.dismiss(confirmDialog)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Each request code adds a photo to the strip or updates the selected topics. Anything
        // other than RESULT_OK only matters for a crop error.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Reads the uri left in ImageUriHolder, adds it with a new temporary id, and
                // starts its upload. The holder is cleared either way.
                51 -> {
                    val mImageUri = ImageUriHolder.uri
                    if (mImageUri != null) {
                        // Temporary ids count down from 0: -1, then -2 and so on. Each pending
                        // photo gets its own id until the server reply replaces it.
                        imageCount -= 1

                        val imageId = imageCount.toString()
                        val image = ImageItem(imageId, mImageUri.toString()).apply {
                            active = false
                        }

                        // Adds the item inactive with an uploading status. updatePaper switches it
                        // to the server id and URL when the upload succeeds.
                        image.status = "Uploading..."
                        images?.add(image)

                        refreshPaperAdapter()
                        val f = FileUtils.resolveFile(this, mImageUri)
                        if (f != null) {
                            uploadExamImage(
                                f,
                                imageId
                            )
                        }
                    }
                    ImageUriHolder.clear()
                }
                // Makes a destination uri for the chosen image and starts cropping. The cropped
                // result comes back under UCrop.REQUEST_CROP.
                52 -> {
                    if (data != null) {
                        val sourceUri = data.data
                        if (sourceUri != null) {
                            val dest = createImageUri(
                                this,
                                maxPhotos,
                                Bitmap.CompressFormat.JPEG
                            )

                            if (dest != null) {
                                startCrop(sourceUri, dest, this)
                            }
                        }
                    }
                }
                topicsRequestCode -> {
                    // Replaces the selected topics with the list returned under
                    // "param_topics_selected". A missing extra gives null, which empties the shown
                    // list.
                    selectedTopics = data?.getParcelableArrayListExtra("param_topics_selected")
                    updateSelectedTopics()
                }
                UCrop.REQUEST_CROP -> if (data != null) {
                    val uriFromResult = UCrop.getOutput(data)

                    // The rotation fix runs in the activity scope, and onDestroy cancels it if the
                    // user leaves. The photo is added and uploaded the same way as for request 51.
                    coroutineScope.launch {
                        val compressedUri = fixRotationAsync(this@KotlinExamResultFormActivity, uriFromResult, maxPhotos)

                        if (compressedUri != null) {
                            withContext(Dispatchers.Main) {
                                imageCount -= 1

                                val imageId = imageCount.toString()
                                val image = ImageItem(imageId, compressedUri.toString()).apply {
                                    active = false
                                }

                                image.status = "Uploading..."
                                images?.add(image)

                                refreshPaperAdapter()
                                val f = FileUtils.resolveFile(this@KotlinExamResultFormActivity, compressedUri)
                                if (f != null) {
                                    uploadExamImage(
                                        f,
                                        imageId
                                    )
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            val cropError = UCrop.getError(data)
            if (cropError != null) {
                Timber.e("Error: " + cropError.localizedMessage)
            }
        }
    }

    /**
     * Leaving a new form that was never saved deletes the photos already uploaded on the server.
     * When editing, only the local files are removed.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        // For create only
        if (examResult == null) {
            images?.let {
                // Delete temporary images
                for (i in it.indices) {
                    // Skips index 0, the add-button slot. Photos without a server id are skipped
                    // as well.
                    if (i != 0) {
                        val imageId = it[i]?.examScoreImageId
                        if (imageId != null) {
                            deleteExamImage(imageId)
                        }
                    }
                }
            }
        }

        deleteTempImages()
    }

    override fun onPause() {
        super.onPause()
        val view = this.currentFocus
        if (view != null) {
            // Hides the keyboard whenever the activity pauses with a focused view.
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Deletes the local file behind each photo's uri. It runs on back and after a successful save.
     */
    private fun deleteTempImages() {
        if (images != null) {
            for (item in images!!) {
                if (item == null) {
                    continue
                }

                // Delete from local
                val uriStr = item.imageUrl

                if (uriStr != null) {
                    FileUtils.deleteImage(this, Uri.parse(uriStr))
                }
            }
        }
    }

    /**
     * Load exam types
     */

    fun loadExamTypes() {
        // Returns without showing a retry when offline. The isNetworkAvailable call gets true as
        // its second argument.
        if (!NetworkChecker.isNetworkAvailable(this, true)) {
            return
        }

        typesProgress?.showLoading()

        // Load exam types
        val apiService: AppApi = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
        disposables?.add(
            apiService.getExamTypeList(App.apiKey,
                SessionUtils.getUser(this)?.userUid)
                .subscribeOn(
                    Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        try {
                            typesProgress?.hideLoading()

                            // A failed check throws into the catch below. In that case only an
                            // error is shown, and the retry button is not.
                            StringHelper.validateResponse(response)

                            if ((response.body() as DataListResponse2).isError) {
                                ErrorReporter.handleResponseError(
                                    this,
                                    "Download Exam Types",
                                    response,
                                    response.body() as BaseResponse?, true
                                )
                                typesProgress?.showRetry()
                            } else {
                                // Stores the types and passes them to the adapter. A null list
                                // leaves the adapter as it is.
                                examTypes = (response.body() as DataListResponse2).dataItems
                                applyExamTypes()
                            }
                        } catch (e: Exception) {
                            ErrorReporter.logAndShowError(this, e.localizedMessage, true)
                        }
                    },
                    { error ->
                        ErrorReporter.handleCallFailure(this, "Download Exam Types", null, error, true)
                        typesProgress?.hideLoading()
                        typesProgress?.showRetry()
                    }
                )
        )
    }

    private fun applyExamTypes() {
        if (examTypes != null) {
            if (typeAdapter != null) {
                typeAdapter!!.examTypes = examTypes
                typeAdapter!!.notifyDataSetChanged()
                typeAdapter!!.notifySelected()
            }
            // Sets the adapter on the list again after the new types are applied.
            findViewById<RecyclerView>(R.id.rv_types).adapter = typeAdapter

            // Preselect the type of the edited result
            if (examResult != null && typeAdapter != null) {
                val examName = examResult?.examName
                val types = typeAdapter!!.examTypes
                if (types != null) {
                    var index = 0
                    for (type in types) {
                        if (type?.examName.equals(examName, true)) {
                            typeAdapter!!.selectedIndex = index
                            typeAdapter!!.notifySelected()
                            break
                        }
                        index++
                    }
                }
            }
        }

        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the keyboard open once the types arrive.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Lets response callbacks skip UI work after onDestroy.
     */
    fun hasBeenDestroyed(): Boolean {
        return destroyed
    }

    override fun onExamTypeSelected(examTypeModel: ExamType?) {
        ToolbarHelper.hideKeyboard(
            this,
            findViewById<LinearLayout>(R.id.v_root)
        )

        // Remembers the chosen type name and throws if the type or its name is null.
        selectedSemesterCode = examTypeModel?.examName!!

        // CA and SA results are dated by semester. The picker row is hidden and the spinner shows
        // the prefilled semester, or the newest one by default. Other types use the date picker.
        if (examTypeModel!!.examName == "CA" ||
            examTypeModel.examName == "SA"
        ) {
            findViewById<RelativeLayout>(R.id.v_date_input).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.v_date_dropdown).visibility = View.VISIBLE

            findViewById<AppCompatSpinner>(R.id.sp_exam_date).setSelection(selectedSemesterIndex)
        } else {
            findViewById<RelativeLayout>(R.id.v_date_dropdown).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.v_date_input).visibility = View.VISIBLE
        }
    }

    fun onExamTypeClick(position: Int) {
        // Do nothing here.
    }

    /**
     * Topic to be selected
     */

    fun loadTopics() {
        if (!NetworkChecker.isNetworkAvailable(this, true)) {
            return
        }

        topicsProgress?.showLoading()
        // The topics button stays disabled until topics load successfully. An error or failure
        // leaves it disabled and shows retry.
        findViewById<RelativeLayout>(R.id.v_topics_button).isEnabled = false

        // Load topics
        val apiService: AppApi = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
        disposables?.add(
            apiService.getTopicList(App.apiKey,
                SessionUtils.getUser(this)?.userUid,
                SessionUtils.getSubjectId(this),
                SessionUtils.getChildId(this),
                0)
                .subscribeOn(
                    Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        try {
                            topicsProgress?.hideLoading()

                            StringHelper.validateResponse(response)

                            if ((response.body() as TopicListResponse2).isError) {
                                ErrorReporter.handleResponseError(
                                    this,
                                    "Download Topics",
                                    response,
                                    response.body() as BaseResponse?, true
                                )
                                topicsProgress?.showRetry()
                            } else {
                                setTopicsButtonEnabled(true)

                                // Saves the full topic list, shows the button, and marks the
                                // edited record's topics as selected.
                                topics = (response.body() as TopicListResponse2).topics
                                findViewById<RelativeLayout>(R.id.v_topics_button).visibility = View.VISIBLE
                                applyTopics()
                            }
                        } catch (e: Exception) {
                            ErrorReporter.logAndShowError(this, e.localizedMessage, true)
                        }
                    },
                    { error ->
                        ErrorReporter.handleCallFailure(this, "Download Topics", null, error, true)
                        topicsProgress?.hideLoading()
                        topicsProgress?.showRetry()
                    }
                )
        )
    }

    private fun setTopicsButtonEnabled(value: Boolean) {
        findViewById<RelativeLayout>(R.id.v_topics_button).isEnabled = value
    }

    private fun applyTopics() {
        // Runs only when editing and only after topics load. New forms begin with no selection.
        if (topics != null &&
            examResult != null
        ) {
            selectedTopics = ArrayList()
            // Keeps the order of the loaded topics list. Each match is copied as a new Topic
            // flagged selected, and ids in the record that are not in topics are dropped.
            for (topic in topics!!) {
                for (selectedTopicId in examResult?.topicIds!!) {
                    if (topic.id == selectedTopicId) {
                        selectedTopics?.add(Topic().apply {
                            id = topic.id
                            name = topic.name
                            level = topic.level
                            selected = true
                        })
                        break
                    }
                }
            }

            updateSelectedTopics()
        }
    }

    /**
     * Deletes by position from selectedTopics, so the adapter's positions must follow the same
     * order as that list.
     */
    override fun onItemDelete(position: Int) {
        selectedTopics?.removeAt(position)
        updateSelectedTopics()
    }

    override fun onItemClick(position: Int) {
    }

    /**
     * Image
     */

    override fun onAddClick() {
        showImageSourceDialog(this, maxPhotos)
    }

    /**
     * Only photos with an id can be deleted, and each deletion asks for confirmation first.
     */
    override fun onDelete(position: Int, uid: String?) {
        if (uid != null) {
            confirmDeletePaper(uid)
        }
    }

    /**
     * Uploads the photo again under the same temporary id, if the id is not blank and the uri
     * still resolves to a file.
     */
    override fun onRetry(id: String?, file: Uri?) {
        if (!StringHelper.isBlankText(id) &&
            file != null
        ) {
            val f = FileUtils.resolveFile(this, file)
            if (f != null) {
                uploadExamImage(f, id!!)
            }
        }
    }

    /**
     * Gives the adapter the current images list, placeholder included, and redraws the whole
     * strip.
     */
    private fun refreshPaperAdapter() {
        if (paperAdapter != null) {
            paperAdapter!!.papers = images
            paperAdapter!!.notifyDataSetChanged()
        }
    }

    private fun updateSelectedTopics() {
        // An empty or null selection hides the list and resets the button label. A non-empty one
        // shows the list, clears the topics error and changes the label to "add more".
        if (selectedTopics != null && (selectedTopics?.size ?: 0) > 0) {
            findViewById<RecyclerView>(R.id.rv_topics_selected).visibility = View.VISIBLE
            selectedTopicsAdapter?.setTopics(selectedTopics, true)
            findViewById<TextView>(R.id.tv_error_topics).visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_topic).text = getString(R.string.action_add_more_topics)
        } else {
            findViewById<RecyclerView>(R.id.rv_topics_selected).visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_topic).text = getString(R.string.action_select_topic_tested)
        }
    }

    private fun confirmDeletePaper(imageId: String) {
        confirmDialog = DialogFactory.showConfirmation(
            this,
            "",
            getString(R.string.delete_result_paper),
            DialogInterface.OnClickListener { _, _ ->
                deleteExamImage(imageId)
            },
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }
        )
    }

    /**
     * Marks the photo with this id as failed so its retry action can be used. Failed uploads and
     * failed deletions both end up here.
     */
    private fun showUploadRetry(targetImageId: String) {
        if (paperAdapter != null) {
            val status = "Failed\nRetry?"
            paperAdapter!!.updatePaper(targetImageId, null, null, false, status)
        }
    }

    /**
     * Upload exam image
     */

    private fun uploadExamImage(image: File, imageId: String) {
        if (!NetworkChecker.isNetworkAvailable(this, true)) {
            showUploadRetry(imageId)
            return
        }

        // The file goes in a part named "image". The child id, the subject id from the session,
        // and the record id (or "" for a new result) go as form fields.
        val reqFile = RequestBody.create(MediaType.parse("image/*"),
            image)
        val body = MultipartBody.Part.createFormData("image",
            image.name,
            reqFile)

        val apiKey = App.apiKey
        val userId = SessionUtils.getUser(this)?.userUid ?: ""
        val childId = RequestBody.create(MultipartBody.FORM,
            SessionUtils.getChildId(this))
        val levelId = RequestBody.create(MultipartBody.FORM,
            SessionUtils.getSubjectId(this))
        var examResultId = ""
        if (examResult != null) {
            // Throws if the edited record has no id.
            examResultId = examResult?.id!!
        }
        val examId = RequestBody.create(MultipartBody.FORM,
            examResultId)

        val apiService: AppApi = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
        disposables?.add(apiService.uploadExamImage(apiKey,
            userId, childId, levelId, examId, true, body)
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        StringHelper.validateResponse(response)

                        if ((response.body() as KotlinUploadImageResponse).isError) {
                            ErrorReporter.handleResponseError(
                                this,
                                "Upload Exam Image",
                                response,
                                response.body() as BaseResponse?, true
                            )
                            showUploadRetry(imageId)
                        } else {
                            val data = (response.body() as KotlinUploadImageResponse).data
                            val imageUrl = data.imageUrl
                            val newId = data.imageId

                            // Replaces the temporary id and local uri with the server's id and URL
                            // and marks the photo active. images then points to the adapter's
                            // list.
                            paperAdapter?.updatePaper(imageId,
                                newId,
                                Uri.parse(imageUrl),
                                true, "")

                            // update the images
                            images = paperAdapter?.papers
                        }
                    } catch (e: Exception) {
                        ErrorReporter.logAndShowError(this, e.localizedMessage, true)
                    }
                },
                { error ->
                    ErrorReporter.handleCallFailure(this, "Upload Exam Image", null, error, true)
                    showUploadRetry(imageId)
                }
            ))
    }

    /**
     * Exam Result Record
     */

    private fun submitExamResult(
        type: String,
        date: String,
        yourMarks: String,
        totalMarks: String,
        remarks: String,
        topicIDs: String
    ) {
        if (!NetworkChecker.isNetworkAvailable(this, true)) {
            return
        }

        // A null record id means a new result. Otherwise the request updates the existing record.
        val scoreRecordId = examResult?.id

        val to: String
        val name: String

        // Picks the analytics labels: "New" or "Update" for the event, "Save New" or "Save Edit"
        // for the user property.
        if (scoreRecordId == null) {
            to = "New"
            name = "Save New"
        } else {
            to = "Update"
            name = "Save Edit"
        }

        AnalyticsHelper.logEvent(this, "Results", "Save Result", to, 1)
        DateUtils.getUtcMillis()
        AnalyticsHelper.setUserProperty(this.application, "Results", "Input Form", name)

        loadingOverlay?.show()

        val startTime = DateUtils.getUtcMillis()

        val apiService: AppApi = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
        disposables?.add(apiService.submitScore(
            App.apiKey,
            SessionUtils.getUser(this)?.userUid,
            SessionUtils.getChildId(this),
            SessionUtils.getSubjectId(this),
            examId,
            type,
            date,
            yourMarks,
            totalMarks,
            remarks,
            topicIDs,
            scoreRecordId)
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        loadingOverlay?.dismiss()

                        StringHelper.validateResponse(response)

                        // A response flagged as an error keeps the form open. The dialog appears
                        // only while ToolbarHelper reports the activity as active.
                        if ((response.body() as BaseResponse).isError) {
                            ErrorReporter.handleResponseError(
                                this,
                                "Save Exam Result",
                                response,
                                response.body() as BaseResponse?, true
                            )
                            if (ToolbarHelper.isActive(this)) {
                                pendingDialog = DialogFactory.showDialog(
                                    this,
                                    title = getString(R.string.save_exam_result),
                                    message = ErrorReporter.buildErrorMessage((response.body() as BaseResponse).errorCode,
                                        (response.body() as BaseResponse).errorMessage),
                                    positiveText = getString(R.string.action_dismiss),
                                    positiveClick = DialogInterface.OnClickListener { dialog, _ ->
                                        dialog.dismiss()
                                    },
                                    cancelable = true
                                )
                            }
                        } else {
                            DateUtils.getUtcMillis()
                            AnalyticsHelper.setUserProperty(this.getApplication(),
                                "API Loading", "Results", "Submit Score")

                            val push = SessionUtils.getUserId(this)
                            if (push != null) {
                                EventTracker.trackExamResultsEntered(push, this)
                            }

                            // After a save, local photo files are deleted. The edited record goes
                            // back to the caller with RESULT_OK, and a new result returns an empty
                            // intent.
                            deleteTempImages()

                            val result = Intent()

                            if (examResult != null) {
                                result.putExtra("param_exam_result", examResult)
                            }

                            setResult(RESULT_OK, result)
                            finish()
                        }
                    } catch (e: Exception) {
                        ErrorReporter.logAndShowError(this, e.message, true)
                    }
                },
                { error ->
                    ErrorReporter.handleCallFailure(this, "Save Exam Result", null, error, false)
                    loadingOverlay?.dismiss()

                    // A network failure offers a retry that sends the same arguments again.
                    if (ToolbarHelper.isActive(this)) {
                        pendingDialog = DialogFactory.showDialog(
                            this,
                            title = getString(R.string.save_exam_result),
                            message = error.localizedMessage,
                            positiveText = getString(R.string.action_retry),
                            positiveClick = DialogInterface.OnClickListener { _, _ ->
                                submitExamResult(type, date, yourMarks, totalMarks, remarks, topicIDs)
                            },
                            cancelable = true,
                            forwardClick = true
                        )
                    }
                }
            ))
    }

    /**
     * Delete exam image
     */

    private fun deleteExamImage(imageId: String) {
        if (!NetworkChecker.isNetworkAvailable(this, true)) {
            showUploadRetry(imageId)
            return
        }

        val apiService: AppApi = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
        disposables?.add(apiService.deleteExamImage(
            App.apiKey,
            SessionUtils.getUser(this)?.userUid,
            SessionUtils.getChildId(this),
            SessionUtils.getSubjectId(this),
            imageId,
            true)
            .subscribeOn(
                Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        StringHelper.validateResponse(response)

                        // The server delete still goes ahead after destroy, but the strip is
                        // changed only while the activity is alive.
                        if (!hasBeenDestroyed()) {
                            if ((response.body() as BaseResponse).isError) {
                                ErrorReporter.handleResponseError(
                                    this,
                                    "Delete Exam Image",
                                    response,
                                    response.body() as BaseResponse?, true
                                )
                                showUploadRetry(imageId)
                            } else {
                                // Remove the paper
                                paperAdapter?.removePaper(imageId)
                            }
                        }
                    } catch (e: Exception) {
                        ErrorReporter.logAndShowError(this, e.localizedMessage, false)
                    }
                },
                { error ->
                    ErrorReporter.handleCallFailure(this, "Delete Exam Image", null, error, true)
                    if (!hasBeenDestroyed()) {
                        showUploadRetry(imageId)
                    }
                }
            ))
    }

    /**
     * Exposed as plain public fields to Java callers.
     */
    @JvmField var typesProgress: LoadingView? = null
    @JvmField var topicsProgress: LoadingView? = null
    private var loadingOverlay: LoadingDialog2? = null

    /** Arguments of a confirmed save, in submitExamResult's order. */
    class SubmitResultCallback(val activity: KotlinExamResultFormActivity, val examId: String, val semesterCode: String,
        val year: String, val examType: String, val result: String, val remarks: String)

    /**
     * Static helpers let other classes call this activity's private delete, retry-mark, save and
     * submit steps on a given instance.
     */
    companion object {
        @JvmStatic
        fun deleteImageHelper(activity: KotlinExamResultFormActivity, imageId: String) = activity.deleteExamImage(imageId)

        @JvmStatic
        fun showUploadRetryHelper(activity: KotlinExamResultFormActivity, imageId: String) = activity.showUploadRetry(imageId)

        @JvmStatic
        fun saveFromActivity(activity: KotlinExamResultFormActivity) = activity.onSaveClick()

        fun submitExamResultHelper(activity: KotlinExamResultFormActivity, type: String, date: String, yourMarks: String,
            totalMarks: String, remarks: String, topicIDs: String) =
            activity.submitExamResult(type, date, yourMarks, totalMarks, remarks, topicIDs)

        /**
         * The negative button of the save confirmation, which only closes the dialog.
         */
        private val DismissClickListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        }
    }

    private var typeAdapter: ExamTypeAdapter? = null

    /**
     * All topics loaded from the server. applyTopics matches the edited record against them.
     */
    @JvmField var topics: ArrayList<Topic>? = null
    /**
     * The working selection shown in selectedTopicsAdapter. It is replaced by the topic picker's
     * result and edited by onItemDelete.
     */
    @JvmField var selectedTopics: ArrayList<Topic>? = null
    private var topicAdapter: TopicSelectAdapter? = null
    @JvmField var paperAdapter: PaperAdapter? = null

    // Fields

    var examDate: String? = null

    private var examTypes: List<ExamType>? = null
    /**
     * The photo strip's data: a null add-button slot at index 0, then server photos and pending
     * uploads.
     */
    private var images: MutableList<ImageItem?>? = null

    private var imageCount = 0  // Decremented to give pending uploads temporary ids

    /**
     * Non-null means edit mode. It drives the toolbar title, the preselection, the record id in
     * uploads, submit-as-update, and whether photos are deleted on back.
     */
    private var examResult: ExamRecord? = null

    /**
     * Set only in onDestroy.
     */
    private var destroyed = false

    var selectedSemesterCode: String = ""
    var userId = ""
    /**
     * Sent as the exam id argument of submitScore.
     */
    @JvmField var examId: String? = null

    var currentYear = 0
    val semesterList = ArrayList<String>()
    /**
     * The spinner index of the prefilled CA or SA semester, 0 if there was none.
     */
    var selectedSemesterIndex = 0
    @JvmField var topicsRequestCode = 0
    var selectedTopicsAdapter: TopicSelectAdapter? = null
    private var disposables: CompositeDisposable? = null
}
