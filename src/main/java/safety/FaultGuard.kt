package safety

import android.util.Log
import java.util.Collections

// Crash shield: a class that reported an unexpected throwable is turned off for the rest of the run.
object FaultGuard {
    private val disabled = Collections.synchronizedSet(HashSet<Class<*>>())

    @JvmStatic
    fun isDisabled(cls: Class<*>): Boolean = cls in disabled

    @JvmStatic
    fun report(t: Throwable, cls: Class<*>) {
        disabled.add(cls)
        Log.w("FaultGuard", "Disabled ${cls.name} after an unexpected error", t)
    }
}
