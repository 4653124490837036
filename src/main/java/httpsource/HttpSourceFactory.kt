package httpsource

// Configuration of an HTTP data source: target url, redirect policy, timeouts and request headers.
class HttpSourceFactory(kind: Int) {
    @JvmField var url: String? = null
    @JvmField var allowRedirects = false
    @JvmField var connectTimeoutMs = 0
    @JvmField var readTimeoutMs = 0
    // Kept in the order given to setHeaders.
    @JvmField val requestHeaders = LinkedHashMap<Any?, Any?>()

    // Replaces the request headers.
    fun setHeaders(headers: Map<*, *>) {
        requestHeaders.clear()
        requestHeaders.putAll(headers)
    }
}
