package com.belritec.parent.utils

import android.content.Context
import app.util.AppNavigator

object WorksheetLinkHelper {
    /** Opens the mail app with the support address, subject and message filled in. */
    @JvmStatic
    fun sendEmail(context: Context, to: String, subject: String, message: String) =
            AppNavigator.sendFeedbackEmail(context, to, subject, message)
}
