/*
 * Runs a list of interceptors in order. Each proceed call builds a chain one index further along
 * and hands it to the interceptor at the current index.
 */
package app.view.inflate

import io.github.inflationx.viewpump.InflateRequest as ViewCreateRequest
import io.github.inflationx.viewpump.InflateResult as ViewCreateResponse
import io.github.inflationx.viewpump.Interceptor

class InterceptorChain constructor(
    @JvmField val interceptors: List<Interceptor>,
    @JvmField val index: Int,
    @JvmField val request: ViewCreateRequest
) : Interceptor.Chain {

  override fun request(): ViewCreateRequest = request

  override fun proceed(request: ViewCreateRequest): ViewCreateResponse {
    // Calling proceed after the last interceptor throws, so the final interceptor must return a
    // response without proceeding.
    if (index >= interceptors.size)
      throw AssertionError("no interceptors added to the chain")

    // The request passed in, which may be changed, travels onward; this chain's own request stays
    // as it was.
    val next = InterceptorChain(interceptors, index + 1, request)
    val interceptor = interceptors[index]
    return interceptor.intercept(next)
  }
}
