/*
 * Builds the HTML body of an upgrade request email, with <br/> tags as line breaks. It holds a
 * greeting that names the requested subject, then the parent's details, then a fixed signature.
 */
package app.listener

import android.content.Context
import app.model.User
import app.util.DateUtils

object EmailBuilder {

  fun buildBody(context: Context, user: User, phoneNumber: String, subject: String): String {
    val builder = StringBuilder()
    builder.append("Hi Learnwell Team, ")
        .append("<br/>")
        .append("There was a request for an upgrade from the Learnwell Parent Android app.")
        .append("<br/>")
        .append("<br/>")
        .append("The subject's requested is: ")
        .append(subject)
        .append("<br/>")
        .append("The parent's details are:")
        .append("<br/>")

    // A missing first name, email or user id prints as "-". The creation date is reformatted from
    // the yyyy-MM-dd HH:mm:ss pattern to dd-MM-yyyy HH:mm:ss, and a missing date is passed on as
    // an empty string.
    builder.append("<br/>")
        .append("Name: ")
        .append(user.firstName ?: "-")
        .append("<br/>")
        .append("Phone number: ")
        .append(phoneNumber)
        .append("<br/>")
        .append("Email address: ")
        .append(user.email ?: "-")
        .append("<br/>")
        .append("Member since: ")
        .append(DateUtils.reformatDate(context, user.dateCreated ?: "", "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss"))
        .append("<br/>")
        .append("ID: ")
        .append(user.userId ?: "-")
        .append("<br/>")
        .append("<br/>")

    builder.append("Regards,<br/>")
        .append("Learnwell System<br/>")
        .append("(This is an automated email, do not reply).<br/>")

    return builder.toString()
  }
}
