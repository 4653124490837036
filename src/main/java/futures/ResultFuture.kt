package futures

import java.util.concurrent.CompletableFuture

/** A future completed from outside; the first completion wins. */
class ResultFuture<T> : CompletableFuture<T>() {
    fun set(value: T): Boolean = complete(value)

    fun setException(t: Throwable): Boolean = completeExceptionally(t)
}
