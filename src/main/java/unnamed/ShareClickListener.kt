/*
 * Handles referral sharing clicks by kind. Kind 0 copies the invitation text to the clipboard and
 * shows a toast. Kind 1 opens a system share chooser with the same text.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.util.StringHelper
import com.belritec.parent.R
import com.belritec.parent.activities.ShareReferralActivity

class ShareClickListener : View.OnClickListener {

  @JvmField val kind: Int
  @JvmField val owner: Any?
  @JvmField val link: Any?

  constructor(kind: Int, owner: Any?, link: Any?) {
    this.kind = kind
    this.owner = owner
    // Appended to a fixed prefix to make the invitation link; a null link becomes the text "null".
    this.link = link
  }

  override fun onClick(v: View?) {
    when (this.kind) {
      0 -> {
        val inviteLink = "https://referral.example/app/i/p/".plus(link as String?)
        // The invitation string resource is formatted with the link before copying.
        StringHelper.copyToClipboard(
            "GB_REFERRAL",
            (owner as ShareReferralActivity).resources.getString(R.string.referral_invitation_text, inviteLink))
        Toast.makeText(
            owner as ShareReferralActivity,
            "Copied",
            Toast.LENGTH_SHORT
        )
            .show()
      }
      1 -> {
        val inviteLink = "https://referral.example/app/i/p/".plus(link as String?)
        val sendIntent = Intent()

        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(
            Intent.EXTRA_TEXT, (owner as ShareReferralActivity).resources.getString(
            R.string.referral_invitation_text, inviteLink
        )
        )

        // Plain text lets any app that accepts text receive the share; the null chooser title
        // leaves the system default.
        sendIntent.type = "text/plain"

        (owner as ShareReferralActivity)
            .startActivity(Intent.createChooser(sendIntent, null as CharSequence?))
      }
      else -> {
        // Any kind other than 0 or 1 throws NullPointerException.
        throw NullPointerException()
      }
    }
  }
}
