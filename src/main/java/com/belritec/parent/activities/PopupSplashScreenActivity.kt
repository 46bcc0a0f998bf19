/*
 * Shows a popup screen filled from the shared SplashPopup.instance, which is read once in
 * onCreate. Each text or image view is shown only if its popup field is non-null: negativeLabel
 * goes to the title, positiveLabel to the subtitle, message to the engagement text and title to
 * the action button. The action button runs onPrimaryAction and finishes. Back and the close
 * button both go through onBackPressed, which prefers onSecondaryAction.
 */
package com.belritec.parent.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.belritec.parent.R
import app.model.SplashPopup
import kotlinx.android.synthetic.main.activity_popup_splash_screen.*

class PopupSplashScreenActivity : AppCompatActivity() {

    private var popup: SplashPopup? = null

    // When a secondary action exists it replaces the default back handling, so this method does
    // not finish the activity itself in that case.
    override fun onBackPressed() {
        if (popup?.onSecondaryAction==null) {
            super.onBackPressed()
        } else {
            popup?.onSecondaryAction?.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup_splash_screen)
        popup = SplashPopup.instance
        popup?.negativeLabel?.let {
            tv_title.text = it
            tv_title.visibility = View.VISIBLE
        }
        popup?.positiveLabel?.let {
            tv_subtitle.text = it
            tv_subtitle.visibility = View.VISIBLE
        }
        popup?.message?.let {
            tv_engagement.text = it
            tv_engagement.visibility = View.VISIBLE
        }
        popup?.splashImage?.let {
            iv_image.setImageBitmap(it)
            iv_image.visibility = View.VISIBLE
        }


        popup?.title?.let {
            bt_action.text = it
        }
        // A null popup gives null == false, which is false, so the close and action buttons stay
        // hidden unless the flags are explicitly false.
        if(popup?.showSplash == false) {
            bt_close.visibility = View.VISIBLE
        }
        if(popup?.isDismissed == false) {
            bt_action.visibility = View.VISIBLE
        }
        bt_close.setOnClickListener { onBackPressed() }
        // The primary action is cleared after it runs because the popup object is shared, so a
        // later screen using the same instance cannot run it twice.
        bt_action.setOnClickListener {
            popup?.onPrimaryAction?.invoke()
            popup?.onPrimaryAction = null
            finish()
        }
    }
}
