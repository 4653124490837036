// Stand-in for media3's SequenceableLoader (g0_2) and its callback (f0_2), MediaPeriod.Callback (e0_2),
// SampleQueue.UpstreamFormatChangedListener (c0_2) and TrackGroupArray (p0_2).
package M0

import n0.U_2

interface g0_2

interface f0_2 {
    fun p(source: g0_2)
}

interface e0_2 : f0_2 {
    // onPrepared
    fun n(period: g0_2)
}

interface c0_2 {
    fun t()
}

class p0_2(private val groups: Array<U_2?>) {
    @JvmField val a = groups.size

    fun a(index: Int): U_2 = groups[index]!!
}
