/*
 * Builds the ParentApi service from the shared client held by ApiClientHolder.
 */
package app.data.providers

import app.api.ApiClientHolder
import app.api.ParentApi

object ApiModule {

    @JvmStatic
    fun provideSyncApi(): ParentApi {
        return ApiClientHolder.getApiService().create(ParentApi::class.java)
    }

}
