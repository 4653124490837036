// Stand-in for media3's MediaCodecBufferEnqueuer.
package D1

import android.os.Bundle

interface p_2 {
    fun start()
    fun e(index: Int, size: Int, presentationTimeUs: Long, flags: Int)
    fun a(index: Int, info: androidx.work.b_2, presentationTimeUs: Long, flags: Int)
    fun flush()
    fun shutdown()
    fun c(params: Bundle?)
    fun f()
}
