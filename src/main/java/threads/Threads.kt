package threads

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

object ThreadMonitor {
    @JvmField val started = AtomicBoolean(false)

    /** Sends the thread reports saved earlier. */
    @JvmStatic fun initialize() = instrument.ReportFiles.sendEach(filters.NameFilter(10), "anr_report")
}

/** Pings the main thread; a ping still pending at the next sample saves one report of the main thread's stack. */
object ThreadSampler {
    @JvmField val executor: ScheduledExecutorService =
        ScheduledThreadPoolExecutor(1) { Thread(it, "thread-sampler").apply { isDaemon = true } }
    private val pending = AtomicBoolean(false)
    private val reported = AtomicBoolean(false)

    @JvmField val task = Runnable {
        val main = Looper.getMainLooper()
        if (!pending.getAndSet(true)) {
            Handler(main).post { pending.set(false); reported.set(false) }
        } else if (!reported.getAndSet(true)) {
            instrument.ReportFiles.record("anr_log_", "Main thread blocked", main.thread.stackTrace)
        }
    }
}
