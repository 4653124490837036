package extractor

/** A media extractor; a wrapper gives the implementation it delegates to. */
interface MediaExtractor {
    fun unwrap(): Any = this
}

/** Crash reports that CrashHandler saved and that have not been sent yet. */
object PendingReports {
    /** Posts each saved crash report; a report's file is deleted once the post succeeds. */
    @JvmStatic
    fun send() {
        instrument.ReportFiles.sendEach(filters.NameFilter(9), "crash_report")
    }
}
