// Stand-in for media3's ExtractorOutput (endTracks).
package F0

interface k_2 {
    fun t()
}
