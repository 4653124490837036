package media

import java.util.concurrent.Semaphore

interface PlaybackSource {
    fun currentTracks(): TrackSet
}

class TrackSet(@JvmField val groups: List<tracks.TrackEntry>)

/** Holds a permit of `resource` until it is released. */
class ResourceHolder(@JvmField val resource: Semaphore)
