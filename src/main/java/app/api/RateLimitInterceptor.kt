package app.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Throttles outgoing requests; when no permit is available it waits a second and tries again.
 */
class RateLimitInterceptor : Interceptor {
    private val limiter: f.l.b.d.a.b

    init {
        val stopwatch = f.l.b.d.a.a()
        limiter = f.l.b.d.a.c.b(stopwatch, 1.0).also {
            it.a(2.0)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if(limiter.a(1)){
            c1.a.a.c.a("interceptorRate proceed")
            return chain.proceed(chain.request())
        }else {
            c1.a.a.c.a("interceptorRate wait..")
            try {
                // This blocks the OkHttp thread running the call. An interrupt is caught and the
                // retry still happens.
                Thread.sleep(1000L)
            } catch (e: InterruptedException) {
                c1.a.a.c.a("interceptorRate error ${e.localizedMessage}")
            }
            // Each refusal adds a one-second wait and a stack frame until a permit is granted.
            return intercept(chain)
        }
    }
}
