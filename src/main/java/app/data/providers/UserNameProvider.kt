/*
 * Dagger Factory yielding the stored user's userUid, read through SessionUtils from the injected
 * App on each get call.
 */
package app.data.providers

import app.data.prefs.SessionUtils
import com.belritec.parent.config.App
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class UserNameProvider(private val applicationProvider: Provider<App>): Factory<String> {

    override fun get(): String {
        val userInfo = SessionUtils.getUser(applicationProvider.get())
        // A missing user or a null uid yields an empty string rather than null.
        val userUid = userInfo?.userUid ?: ""
        Preconditions.checkNotNull(userUid, "Cannot return null from a non-@Nullable @Provides method")
        return userUid
    }

}
