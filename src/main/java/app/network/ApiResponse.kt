package app.network

/** A server reply as Retrofit hands it over. */
typealias ApiResponse = retrofit2.Response<*>
