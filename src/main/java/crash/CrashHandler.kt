package crash

/** Saves a crash report for every uncaught exception, then hands it on to `previous`. */
class CrashHandler(@JvmField val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        instrument.ReportFiles.record("crash_log_", e.toString(), e.stackTrace)
        previous?.uncaughtException(t, e)
    }

    companion object {
        @JvmField val lock = Any()
        @JvmField @Volatile var instance: CrashHandler? = null
    }
}
