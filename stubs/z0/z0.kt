// Stand-in for media3's DashMediaSource (c_2: n the UTC timing error, o resolved) and its SNTP callback (d_2).
package z0

import java.io.IOException

class c_2 {
    @JvmField var n: IOException? = null
    @JvmField var o = false

    // onUtcTimestampResolutionError
    fun y(e: IOException) { n = e }
}

class d_2(@JvmField val a: c_2) {
    // onInitialized
    fun b() { a.o = true }
}
