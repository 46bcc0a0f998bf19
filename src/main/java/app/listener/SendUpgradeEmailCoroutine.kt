/*
 * Sends an upgrade request email for a parent. An invalid parent email throws. Otherwise the
 * subject is a localized prefix plus the current short time, and the body is built with the
 * selected subject.
 */
package app.listener

import android.content.Context
import app.data.prefs.SessionUtils
import app.model.User
import app.util.MailSender
import app.util.StringHelper
import com.belritec.parent.R
import java.text.DateFormat
import java.util.Date

suspend fun sendUpgradeEmail(
  parent: User,
  packageName: String,
  note: String,
  email: String,
  context: Context,
  phoneNumber: String
): Boolean {
  var valid = parent.email
  if (!StringHelper.isValidEmail(valid)) {
    throw RuntimeException("Your email is invalid")
  }
  val from = context.getString(R.string.message_upgrade_request_from)
  val formattedDate = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date())
  val subject = "$from $formattedDate"
  val body = EmailBuilder.buildBody(
      context,
      parent,
      phoneNumber,
      SessionUtils.getSelectedSubjectName(context) ?: ""
  )
  val recipient = email
  // The given address is passed both as the single recipient and as the only entry of the
  // recipient list.
  val sender = MailSender(packageName, note, recipient, listOf(recipient), subject, body)
  sender.buildMessage()
  sender.send()
  return true
}
