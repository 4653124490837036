// Stand-in for Play services tasks: a Task is a future that completes once; Tasks builds finished and combined tasks.
package com.google.android.gms.tasks

import java.util.concurrent.CompletableFuture

open class Task<T> : CompletableFuture<T>()

fun interface SuccessContinuation<TResult, TContinuationResult> {
    @Throws(Exception::class)
    fun then(result: TResult): Task<TContinuationResult>
}

object Tasks {
    @JvmStatic
    fun <T> forResult(value: T): Task<T> = Task<T>().apply { complete(value) }

    /** Completes with null when all [tasks] have succeeded, or fails when one fails. */
    @JvmStatic
    fun whenAll(vararg tasks: Task<*>?): Task<*> {
        val all = Task<Void?>()
        CompletableFuture.allOf(*tasks).whenComplete { _, e ->
            if (e == null) all.complete(null) else all.completeExceptionally(e)
        }
        return all
    }
}
