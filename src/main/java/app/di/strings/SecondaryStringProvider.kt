package app.di.strings

import app.data.prefs.SessionUtils
import com.belritec.parent.config.App
import f.l.a.d.d.o.f_2
import t0.b.b
import v0.a.a

class SecondaryStringProvider(private val applicationProvider: a<App>): b<String> {

    override fun get(): String {
        // A null from SessionUtils becomes an empty string, so get() never returns null.
        val secondaryString = SessionUtils.getSecondaryString(applicationProvider.get()) ?: ""
        f_2.b(secondaryString, "Cannot return null from a non-@Nullable @Provides method")
        return secondaryString
    }

}
