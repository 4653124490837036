package dependencies

/** Provides a dependency on demand. */
interface DependencyProvider<T> {
    fun get(): T
}
