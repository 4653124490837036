// Stand-in for media3's Format (p_2: b label, d language, f role flags) and TrackGroup (U_2).
package n0

class p_2(@JvmField val d: String?, @JvmField val f: Int, @JvmField val b: String = "")

class U_2
