package app.plugin

/** A library's name and version, registered as a component. */
class PluginInfo(@JvmField val name: String, @JvmField val version: String)

/** Publishes the container's plugin infos together with those in the shared bridge. */
class PluginPublisher(@JvmField val plugins: Set<PluginInfo>, @JvmField val bridge: PluginBridge?)
