/*
 * Advances batch generation of revision worksheets through the activity's pending queue. After
 * each worksheet is generated, invoke saves the returned worksheet id for the current revision on
 * the IO dispatcher and removes the queue head, which must be the revision just finished. It then
 * starts the next revision with the same three values. If the queue is empty, it ends the batch by
 * hiding the loader, clearing the download-worksheet flag and showing a summary dialog.
 */
package app.ui.handlers

import app.data.prefs.ContentPrefs
import app.model.KotlinWorksheetGeneratedResponse
import app.model.RevisionEntity
import app.ui.DialogHelper
import com.belritec.parent.R
import com.belritec.parent.activities.GenerateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RevisionWorksheetNextLambda(
    private val owner: GenerateCallback,
    private val request: KotlinWorksheetGeneratedResponse
) {
    suspend operator fun invoke() {
        // worksheetId is null when the response has no data, and that null goes to the DAO
        // unchanged.
        val id = request.data?.worksheetId
        withContext(Dispatchers.IO) {
            // withContext suspends until this write returns, so the queue advances only after the
            // id is stored.
            owner.activity.revisionDao.updateWorksheetId(
                owner.settings.id,
                id
            )
        }
        // Move on to the next queued revision, or show the summary dialog once the queue is empty
        owner.activity.pendingQueue.poll()
        val next: RevisionEntity? = owner.activity.pendingQueue.peek() as RevisionEntity?
        if (next != null) {
            owner.activity.generateWorksheet(
                owner.firstValue,
                owner.secondValue,
                owner.thirdValue,
                next
            )
        } else {
            owner.activity.loadingManager?.hide()
            ContentPrefs.setDownloadWs(owner.activity, false)
            val desc: String = owner.activity.getString(
                R.string.label_studyplan_success_revision_worksheet, owner.activity.countReq
                    .toString()
            )
            val buttonText: String
            // When a study plan week id is set and weekNumber is not -1, the label names that
            // week, for example 3. With only the id set, it returns to the study plan. Otherwise
            // it is a plain okay.
            buttonText = if (owner.activity.studyPlanWeekID.length > 0 && owner.activity.weekNumber != -1) {
                owner.activity.getString(
                    R.string.action_view_week_sp, owner.activity.weekNumber
                        .toString()
                )
            } else if (owner.activity.studyPlanWeekID.length > 0) {
                owner.activity.getString(R.string.action_back_study_plan)
            } else {
                owner.activity.getString(R.string.action_okay)
            }
            val title: String = owner.activity.getString(R.string.label_worksheet_generated)
            owner.activity.retryDialog = DialogHelper.showDialog(
                owner.activity,
                title,
                desc,
                buttonText,
                RevisionCloseClickListener(owner.activity),
                false,
                true
            )
        }
    }
}
