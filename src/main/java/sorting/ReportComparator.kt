package sorting

import errors.ErrorReport

/** Orders error reports newest first; a missing timestamp sorts last. */
class ReportComparator(kind: Int) : Comparator<ErrorReport> {
    override fun compare(a: ErrorReport, b: ErrorReport): Int = compareValues(b.timestamp, a.timestamp)
}
