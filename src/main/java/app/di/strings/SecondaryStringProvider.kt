/*
 * Dagger Factory returning the FCM token that SessionUtils stores for the injected App, read fresh
 * on each get.
 */
package app.di.strings

import app.data.prefs.SessionUtils
import com.belritec.parent.config.App
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class SecondaryStringProvider(private val applicationProvider: Provider<App>): Factory<String> {

    override fun get(): String {
        // A missing token becomes an empty string, so callers always receive a non-null value.
        val secondaryString = SessionUtils.getFcmToken(applicationProvider.get()) ?: ""
        Preconditions.checkNotNull(secondaryString, "Cannot return null from a non-@Nullable @Provides method")
        return secondaryString
    }

}
