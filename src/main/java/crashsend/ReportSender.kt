package crashsend

import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.CrashReportService
import crashexec.WorkerQueue

/** A crash report of session [sessionId]. */
class CrashReport(@JvmField val sessionId: String, @JvmField val payload: String)

/** Sends the [queued] reports to [service]. */
class ReportSender(@JvmField val queued: MutableList<CrashReport>, @JvmField val service: CrashReportService) {
    /** Sends, on [queue], the reports of [sessionId] (all when null); the task gives the number sent. */
    fun sendReports(sessionId: String?, queue: WorkerQueue): Task<*> {
        val task = Task<Int>()
        queue.execute {
            val batch = queued.filter { sessionId == null || it.sessionId == sessionId }
            batch.forEach { service.send(it.sessionId, it.payload) }
            queued.removeAll(batch)
            task.complete(batch.size)
        }
        return task
    }
}
