package app.view.inflate

import io.github.inflationx.viewpump.InflateResult as ViewCreateResponse
import io.github.inflationx.viewpump.Interceptor

class ViewInflaterInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): ViewCreateResponse {
    // Assumes the link is an InterceptorChain; any other implementation of the link type throws
    // ClassCastException here.
    val request = (chain as InterceptorChain).request
    val view = request.fallbackViewCreator.onCreateView(
        request.parent,
        request.name,
        request.context,
        request.attrs
    )

    // Report the created view's class name, or the requested name when nothing was created
    return ViewCreateResponse(view, view?.javaClass?.name ?: request.name, request.context,
        request.attrs)
  }
}
