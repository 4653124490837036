package platform

import jobs.Token

// Starts and stops runs of work items.
interface Launcher {
    // Stops the run that token identifies; reason is a JobParameters stop reason.
    fun stopWork(token: Token, reason: Int)
}
