package scheduling

import platform.Launcher
import scheduler.RunnableScheduler
import jobs.Token
import tasks.DelayedRunnable
import java.util.concurrent.TimeUnit

class TokenDelayScheduler(
    val runnableScheduler: RunnableScheduler,
    val launcher: Launcher
) {
    /**
     * Guards pendingRunnables; every read and write of the map goes through synchronized(lock).
     */
    val lock = Any()
    val pendingRunnables = LinkedHashMap<Token, Runnable>()
    // Delay before a scheduled runnable fires unless it is cancelled first.
    val timeoutMillis = TimeUnit.MINUTES.toMillis(90)

    fun schedule(token: Token) {
        val runnable = DelayedRunnable(7, this, token)
        // A runnable already posted for the token is replaced, so it is taken off the handler.
        val previous = synchronized(lock) { pendingRunnables.put(token, runnable) }
        previous?.let { runnableScheduler.handler.removeCallbacks(it) }
        runnableScheduler.handler.postDelayed(runnable, timeoutMillis)
    }

    fun cancel(token: Token) {
        // Removing under the lock lets only one caller get the runnable back. An unknown token
        // gives null, and then no callback is removed.
        val runnable = synchronized(lock) { pendingRunnables.remove(token) }
        runnable?.let { runnableScheduler.handler.removeCallbacks(it) }
    }
}
