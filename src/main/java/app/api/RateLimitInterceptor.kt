/*
 * Fits into an OkHttp client as an Interceptor, so every request that passes through it is paced
 * by this one Guava RateLimiter.
 */
package app.api

import com.google.common.util.concurrent.RateLimiter
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/**
 * Throttles outgoing requests; when no permit is available it waits a second and tries again.
 */
class RateLimitInterceptor : Interceptor {
    private val limiter: RateLimiter

    init {
        // Two permits per second, so at most about two requests per second pass through each
        // instance.
        limiter = RateLimiter.create(2.0)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if(limiter.tryAcquire(1)){
            Timber.d("interceptorRate proceed")
            return chain.proceed(chain.request())
        }else {
            Timber.d("interceptorRate wait..")
            try {
                Thread.sleep(1000L)
            } catch (e: InterruptedException) {
                Timber.d("interceptorRate error ${e.localizedMessage}")
            }
            return intercept(chain)
        }
    }
}
