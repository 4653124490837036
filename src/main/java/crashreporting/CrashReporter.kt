package crashreporting

import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

// Front of the crash reporter; one per process.
class CrashReporter private constructor() {
    @JvmField val core = CrashReporterCore()

    companion object {
        private val instance = CrashReporter()

        @JvmStatic
        fun getInstance(): CrashReporter = instance
    }
}

class EventCounters {
    @JvmField val recordedFatalEvents = AtomicInteger()
    @JvmField val droppedFatalEvents = AtomicInteger()
}

class Workers {
    // Serial queue for the reporter's common work.
    @JvmField val common: ExecutorService = Executors.newSingleThreadExecutor()
}

class CrashReporterCore {
    @JvmField val eventCounters = EventCounters()
    @JvmField val workers = Workers()
    private val fatalEvents = ArrayList<FlutterError>()

    // Runs on workers.common. Keeps at most MAX_ON_DEMAND_FATAL_EVENTS per run; later ones are dropped.
    fun recordOnDemandFatal(error: FlutterError) {
        if (fatalEvents.size < MAX_ON_DEMAND_FATAL_EVENTS) {
            fatalEvents.add(error)
            eventCounters.recordedFatalEvents.incrementAndGet()
        } else {
            eventCounters.droppedFatalEvents.incrementAndGet()
        }
    }

    companion object {
        const val MAX_ON_DEMAND_FATAL_EVENTS = 4
    }
}
