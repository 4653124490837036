package app.plugin

/** A library's name and version, registered as a component. */
class PluginInfo(@JvmField val name: String, @JvmField val version: String)

/** Holds the container's plugin infos and the shared bridge; it publishes nothing. */
class PluginPublisher(@JvmField val plugins: Set<PluginInfo>, @JvmField val bridge: PluginBridge?)
