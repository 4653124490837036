package offline

/** A manifest that can be copied with only some of its streams. */
interface FilterableManifest {
    fun copy(streamKeys: List<*>): Any?
}
