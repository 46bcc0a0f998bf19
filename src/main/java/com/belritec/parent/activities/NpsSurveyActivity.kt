/*
 * Shows a survey page inside NpsSurveyFragment, taking its address from the SURVEY_URL extra, and
 * asks before leaving. Back presses, including the toolbar's up arrow, open a quit dialog instead
 * of closing the screen. Only the dialog's finishing listener ends the activity, and onDestroy
 * closes that dialog if it is still up.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import com.belritec.parent.R
import com.belritec.parent.fragments.NpsSurveyFragment
import app.ui.handlers.BaseFirebaseActivity
import app.ui.DialogFactory
import app.util.ToolbarHelper

class NpsSurveyActivity : BaseFirebaseActivity(), NpsSurveyFragment.InteractionListener {
    /**
     * Holds the latest quit dialog so onDestroy can close it; each back press replaces it.
     */
    var quitDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nps_survey)
        val surveyUrl = intent.getStringExtra("SURVEY_URL")
        ToolbarHelper.setupToolbar(this, getString(R.string.title_nps_survey), true, false)

        // A missing extra becomes an empty string, so the fragment always gets a non-null value.
        supportFragmentManager.beginTransaction().add(R.id.web_container, NpsSurveyFragment.newInstance(surveyUrl
                ?: ""), null).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so no item is passed on for further handling.
        return true
    }

    override fun onDestroy() {
        if (quitDialog != null && quitDialog!!.isShowing) {
            quitDialog!!.dismiss()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // This is the only path to finish(). It is handed to DialogFactory next to the negbutton
        // label, while EmptyClickListener, which only dismisses, goes next to the posbutton label.
        val posListener = DialogInterface.OnClickListener { dialog, _ -> finish() }
        quitDialog = DialogFactory.showDialog(this, resources.getString(R.string.nps_survey_quit_dialog_title), resources.getString(R.string.nps_survey_quit_dialog_content), resources.getString(R.string.nps_survey_quit_dialog_posbutton), EmptyClickListener, resources.getString(R.string.nps_survey_quit_dialog_negbutton), posListener, true)
    }

    object EmptyClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
