package shield

import java.util.Collections

/** Keeps a failing class from running again and records what it threw. */
object CrashShield {
    @JvmField @Volatile var enabled = false
    private val blocked: MutableSet<Any?> = Collections.synchronizedSet(HashSet())

    @JvmStatic fun isBlocked(o: Any?): Boolean = o in blocked

    /** Never rethrows. While enabled, blocks `o` and saves a crash-shield report. */
    @JvmStatic
    fun handleThrowable(e: Throwable?, o: Any?) {
        if (!enabled) return
        blocked.add(o)
        if (e != null) instrument.ReportFiles.record("shield_log_", e.toString(), e.stackTrace)
    }
}
