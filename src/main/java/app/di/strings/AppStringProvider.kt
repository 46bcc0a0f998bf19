package app.di.strings

import app.util.LevelHelper
import com.belritec.parent.config.App
import f.l.a.d.d.o.f_2
import t0.b.b
import v0.a.a

class AppStringProvider(private val applicationProvider: a<App>): b<String> {

    override fun get(): String {
        // Reads through applicationProvider on every call, and nothing is cached here.
        val appString = LevelHelper.getAppString(applicationProvider.get())
        f_2.b(appString, "Cannot return null from a non-@Nullable @Provides method")
        return appString
    }

}
