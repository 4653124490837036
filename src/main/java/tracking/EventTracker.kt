/*
 * Holds one process-wide atomic boolean that starts false.
 */
package tracking

import java.util.concurrent.atomic.AtomicBoolean

object EventTracker {
    @JvmField val enabledFlag = AtomicBoolean(false)
}
