/*
 * Dagger Factory returning the string LevelHelper derives from the injected App, computed again on
 * every get call.
 */
package app.di.strings

import app.util.LevelHelper
import com.belritec.parent.config.App
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class AppStringProvider(private val applicationProvider: Provider<App>): Factory<String> {

    override fun get(): String {
        val appString = LevelHelper.getAppString(applicationProvider.get())
        // A null result fails here with Dagger's standard provision error.
        Preconditions.checkNotNull(appString, "Cannot return null from a non-@Nullable @Provides method")
        return appString
    }

}
