package app.data.providers

import app.data.prefs.SessionUtils
import com.belritec.parent.config.App
import f.l.a.d.d.o.f_2
import t0.b.b
import v0.a.a

class UserNameProvider(private val applicationProvider: a<App>): b<String> {

    override fun get(): String {
        val userInfo = SessionUtils.getUser(applicationProvider.get())
        // A missing user or uid gives an empty string rather than null.
        val userUid = userInfo?.userUid ?: ""
        f_2.b(userUid, "Cannot return null from a non-@Nullable @Provides method")
        return userUid
    }

}
