package scheduling

import android.content.Context

/** Settings of the work scheduler. */
class SchedulerConfig

/** Provides the scheduler settings. */
class SchedulerConfigProvider(private val config: SchedulerConfig) {
    fun get(): SchedulerConfig = config
}

/** Schedules work on [context] with [config]. */
class WorkScheduler(@JvmField val context: Context, @JvmField val config: SchedulerConfig)
