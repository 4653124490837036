package events

/** One logged event: its name and attributes. */
class EventRecord(@JvmField val name: String, @JvmField val attributes: Map<String, Any?>)
