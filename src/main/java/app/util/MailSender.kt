/*
 * Sends one HTML email over authenticated SMTP. The constructor stores the sender, recipients,
 * subject and body, and sets the mail properties from the companion host and port. buildMessage
 * then creates a session and a message, and send transmits that message. buildMessage must run
 * before send, because send does nothing while message is null. Host and port are read when a
 * sender is constructed, so changing them later affects only senders built afterwards.
 */
package app.util

import java.util.Properties
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMessage
import app.logging.Logger

class MailSender constructor(fromEmail: String, fromPassword: String, replayTo: String, toEmailList: List<String>, emailSubject: String, emailBody: String) {

    var session: Session? = null
    var message: MimeMessage? = null
    /**
     * Property initializers run top to bottom, so smtpPort and smtpHost must stay declared above
     * mailProperties, which reads them.
     */
    private val smtpPort = port.toString()
    private val smtpAuth = "true"
    private val smtpHost = host

    private var fromEmail: String = ""
    private var fromPassword = ""
    private var toEmails = listOf<String>()
    private var body: String = ""
    private var subject: String = ""
    /**
     * System.getProperties() returns the JVM-wide properties object. These settings therefore stay
     * in place for the whole process, and each new sender overwrites them.
     */
    private var mailProperties = System.getProperties().apply {
        this["mail.smtp.auth"] = smtpAuth
        this["mail.smtp.host"] = smtpHost
        // A loopback host (a local SMTP replacement) is spoken to in plain SMTP, without SSL.
        if (smtpHost == "127.0.0.1" || smtpHost == "localhost") {
            remove("mail.smtp.socketFactory.port"); remove("mail.smtp.socketFactory.class")
        } else {
            this["mail.smtp.socketFactory.port"] = smtpPort
            this["mail.smtp.socketFactory.class"] = "javax.net.ssl.SSLSocketFactory"
        }
        this["mail.smtp.port"] = smtpPort
        this["mail.debug"] = "false"
    }

    init {
        this.fromEmail = fromEmail
        this.fromPassword = fromPassword
        this.toEmails = toEmailList
        this.subject = emailSubject
        this.body = emailBody

    }

    fun buildMessage(): MimeMessage? {
        // The session asks this object for credentials when the transport connects. It answers
        // with the address and password stored at construction.
        val auth = object : Authenticator() {
            override fun getPasswordAuthentication(): PasswordAuthentication {
                return PasswordAuthentication(fromEmail, fromPassword)
            }
        }

        session = Session.getInstance(mailProperties, auth)
        session?.let {
            message = MimeMessage(it)

            message?.let { message ->
                message.setFrom(InternetAddress(fromEmail, fromEmail))
                // Recipients are joined with commas and parsed back into addresses; a malformed
                // address makes parse throw an AddressException.
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmails.joinToString(",")))
                message.subject = subject
                message.setContent(body, "text/html")
                return message
            }

            return null
        }

        return null
    }

    fun send() {

        message?.let {
            try {
                Transport.send(it)
            } catch (e: Exception) {
                // Send failures are logged and then passed on to the caller.
                Logger.error("errorMailService : ${e.message}")
                throw e
            }
        }
    }

    companion object {
        /** SMTP server the next sender uses; a test may point these at an SMTP replacement on 127.0.0.1. */
        @JvmStatic var host = "smtp.gmail.com"
        @JvmStatic var port = 465
    }
}
