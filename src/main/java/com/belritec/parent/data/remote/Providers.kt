package com.belritec.parent.data.remote

import app.api.ParentApi
import app.profile.source.LocalItemStore
import app.profile.source.LocalItemStoreImpl
import app.profile.source.ProfilePrefsDao
import com.belritec.parent.config.App
import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import javax.inject.Provider

/** The App as the context of the profile's local store. */
class ContextProvider(private val appProvider: Provider<App>) : Factory<App> {
    override fun get(): App = appProvider.get()
}

/** The profile's local store over the user preferences. */
class ClientProvider(val contextProvider: ContextProvider) : Factory<LocalItemStore> {
    override fun get(): LocalItemStore = LocalItemStoreImpl(ProfilePrefsDao(contextProvider.get()))
}

/** The ParentApi built from the converter, Gson and call adapter factories and the base URL. */
class RetrofitProvider(
    private val converterFactoryProvider: Provider<*>,
    private val gsonProvider: Provider<*>,
    private val callAdapterProvider: Provider<*>,
    private val baseUrlProvider: Provider<String>
) : Factory<ParentApi> {
    override fun get(): ParentApi = ApiServices.create(baseUrlProvider.get(),
            converterFactoryProvider.get(), gsonProvider.get(), callAdapterProvider.get())
}
