package app.state.shareReferral

import androidx.lifecycle.ViewModel
import dagger.internal.Factory

abstract class ShareReferralViewModel : ViewModel() {
    /** The part of the invite link that names the inviting user. */
    abstract fun buildShareLink(userId: String): String
}

class ShareReferralModel : ShareReferralViewModel() {
    override fun buildShareLink(userId: String): String = userId
}

class ViewModelCreator : Factory<ViewModel> {
    override fun get(): ViewModel = ShareReferralModel()

    companion object {
        @JvmField
        val Default = ViewModelCreator()
    }
}
