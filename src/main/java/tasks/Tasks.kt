package tasks

import android.app.job.JobParameters
import crashreporting.CrashReporterCore
import io.flutter.plugins.firebase.crashlytics.FlutterError
import jobs.Token
import scheduling.TokenDelayScheduler

// Kind 9: the crash reporter core a records the Flutter error b as an on-demand fatal event.
class IndexedTask(private val kind: Int, private val a: Any?, private val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            9 -> (a as CrashReporterCore).recordOnDemandFatal(b as FlutterError)
        }
    }
}

// Kind 7: the time limit of token b on scheduler a ran out, so its work is stopped.
class DelayedRunnable(private val kind: Int, private val a: Any?, private val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                val scheduler = a as TokenDelayScheduler
                val token = b as Token
                synchronized(scheduler.lock) { scheduler.pendingRunnables.remove(token) }
                scheduler.launcher.stopWork(token, JobParameters.STOP_REASON_TIMEOUT)
            }
        }
    }
}
