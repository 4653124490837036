// Stand-in for media3's RTSP period pieces: RtspMediaPeriod (r_2), its loader wrapper (q_2), RtpLoadInfo (v_2),
// RtpDataLoadable (e_2), RtspMediaTrack (w_2), RtspClient (u_2), its prepare runnable (o_2) and
// RtspUdpUnsupportedTransportException (t_2).
package I0

import android.net.Uri
import android.os.Handler
import java.io.IOException

// b: playback handler; d: the client; e: loader wrappers; L: largest queued sample time (µs); K: RTP over TCP;
// H: prepared; z: preparation error; J: port-binding retries; A: playback error.
class r_2(@JvmField val b: Handler, @JvmField val d: u_2, @JvmField val e: List<q_2>) {
    @JvmField var L = 0L
    @JvmField var K = false
    @JvmField var H = false
    @JvmField var z: IOException? = null
    @JvmField var J = 0
    @JvmField var A: B0.d_2? = null

    // Buffered position.
    fun q(): Long = L

    companion object {
        // Retry with RTP over TCP.
        @JvmStatic
        fun y(p: r_2) { p.K = true }
    }
}

// c: canceled.
class q_2(@JvmField val a: v_2) {
    @JvmField var c = false

    // cancelLoad
    fun a() { c = true }
}

class v_2(@JvmField val b: e_2)

class e_2(@JvmField val b: w_2) : Q0.k_2

class w_2(@JvmField val b: Uri)

// D: RTSP state, 1 = READY.
class u_2 {
    @JvmField var D = 0
}

// Kind 1: maybe finish preparing the period.
class o_2(@JvmField val a: r_2, @JvmField val b: Int) : Runnable {
    override fun run() { if (b == 1) a.H = true }
}

class t_2(message: String, cause: Throwable?) : B0.d_2(message, cause)
