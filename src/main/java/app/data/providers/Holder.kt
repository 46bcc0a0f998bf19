package app.data.providers

import app.api.ParentApi
import dagger.internal.Factory

/** The app's ParentApi, as the worksheets tab's remote source takes it. */
class Holder : Factory<ParentApi> {
    override fun get(): ParentApi = ApiModule.provideSyncApi()

    object InstanceHolder {
        @JvmField
        val INSTANCE = Holder()
    }
}
