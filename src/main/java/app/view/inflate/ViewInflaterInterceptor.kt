package app.view.inflate

import app.view.Interceptor
import app.view.ViewCreateResponse

class ViewInflaterInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.InterceptorChainLink): ViewCreateResponse {
    // Assumes the link is an InterceptorChain; any other implementation of the link type throws
    // ClassCastException here.
    val request = (chain as InterceptorChain).request
    val view = request.factory.onCreateView(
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
