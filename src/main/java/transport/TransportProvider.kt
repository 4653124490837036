package transport

/** Provides a transport on demand. */
interface TransportProvider<T> {
    fun get(): T
}
