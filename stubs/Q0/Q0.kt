// Stand-in for media3's Loader (n_2), Loader.Loadable (k_2) and Loader.Callback (i_2).
package Q0

import B1.f_2
import java.io.IOException

interface k_2

interface i_2 {
    fun g(loadable: k_2, elapsedMs: Long, durationMs: Long)
    fun i(loadable: k_2, elapsedMs: Long, durationMs: Long, released: Boolean)
    fun z(loadable: k_2, elapsedMs: Long, durationMs: Long, error: IOException, errorCount: Int): f_2
}

class n_2 {
    companion object {
        // RETRY and DONT_RETRY
        @JvmField val d = f_2()
        @JvmField val e = f_2()
    }
}
