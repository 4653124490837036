package crashreports

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import crashexec.WorkerQueue
import crashsend.ReportSender

/** The executors of crash reporting. */
class CrashExecutors(@JvmField val common: WorkerQueue)

/** Holds the crash events not yet reported and the sender of the reports. */
class ReportController(
    @JvmField val pendingEvents: MutableList<String>,
    @JvmField val reportSender: ReportSender,
    @JvmField val executors: CrashExecutors
) {
    companion object {
        /** Logs the pending crash events and clears them; the task gives their number. */
        @JvmStatic
        fun pendingReports(controller: ReportController): Task<*> {
            val events = controller.pendingEvents
            events.forEach { Log.d("FirebaseCrashlytics", "Pending crash event: $it") }
            val count = events.size
            events.clear()
            return Tasks.forResult(count)
        }
    }
}

/** Sends reports for [controller], limited to the current session when [withSessionId]. */
class CrashUploadTask(@JvmField val controller: ReportController, @JvmField val withSessionId: Boolean)
