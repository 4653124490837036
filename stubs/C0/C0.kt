// Stand-in for media3's HlsMediaPeriod (m_2) and HlsSampleStreamWrapper (s_2).
package C0

import M0.e0_2
import M0.g0_2
import M0.p0_2

// F: the period's callback; G: wrappers still preparing; I: the wrappers; H: the track groups once prepared.
class m_2(@JvmField val F: e0_2, @JvmField val I: Array<s_2>) : g0_2 {
    @JvmField var G = I.size
    @JvmField var H: p0_2? = null
}

class s_2 : g0_2 {
    // The track groups, set once the wrapper is prepared.
    lateinit var X: p0_2

    // assertIsPrepared
    fun a() = check(::X.isInitialized)
}
