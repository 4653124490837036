// Stand-in for the Crashlytics report upload service: it takes each report and keeps what it received.
package com.google.firebase.crashlytics

class CrashReportService {
    @JvmField val received = ArrayList<String>()

    fun send(sessionId: String, payload: String) {
        received.add("$sessionId:$payload")
    }
}
