package com.belritec.parent.activities

import android.content.DialogInterface
import android.widget.RelativeLayout
import app.ViewIds
import app.ui.LoadingDialog2
import app.ui.NpsSurvey

/**
 * A click listener for dialogs shown by [MainActivity].
 *
 * Both modes set the retry flag, show a loading dialog and call [NpsSurvey.show]:
 *
 * - If `mode == 0`, the flag is set to `true` and the survey is called with `true`.
 * - If `mode == 1`, the flag is set to `false` and the survey is called with `false`.
 *
 * In case the `mode` is invalid, a `NullPointerException()` is thrown.
 *
 * @param mode A flag that selects which of the two actions is run when the dialog is clicked.
 * @param activity A reference to the [MainActivity] where the click action is happening.
 */
class MainActivityClickListener(private val mode: Int, private val activity: Any) :
    DialogInterface.OnClickListener {

  /**
   * Defines what action to take when a dialog button is clicked.
   *
   * @param dialog The dialog interface that was clicked.
   * @param which The specific button clicked in the dialog.
   */
  override fun onClick(dialog: DialogInterface?, which: Int) {
    // Modes 0 and 1 differ only in the retry flag and the first argument to NpsSurvey.show; keep
    // both branches in step.
    if (mode == 0) {
      // Throws ClassCastException if the activity passed in is not a MainActivity.
      with(activity as MainActivity) {
        reachedRetry = true

        // Show the loading indicator
        mainActivityLoadingHelper = LoadingDialog2(this, findViewById<RelativeLayout>(ViewIds.ll_main_activity))
        // The new loading dialog takes the place of any earlier one held in
        // mainActivityLoadingHelper.
        mainActivityLoadingHelper?.show()

        NpsSurvey.updateStatus(true, this, surveyData, this)
      }
    }
    else if (mode == 1) {
      with(activity as MainActivity) {
        reachedRetry = false

        // Show the loading indicator
        mainActivityLoadingHelper = LoadingDialog2(this, findViewById<RelativeLayout>(ViewIds.ll_main_activity))
        mainActivityLoadingHelper?.show()

        NpsSurvey.updateStatus(false, this, surveyData, this)
      }
    }
    // Throw an exception if mode is invalid, this should never occur.
    else {
      // A mode other than 0 or 1 fails only on the first click, not when the listener is built.
      throw NullPointerException()
    }
  }
}
