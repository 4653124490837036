package fragments

import app.platform.ChannelHandler

/** The owner of a fragment host. */
class HostOwner

/** Hosts the fragments of a manager for [hostOwner]. */
class FragmentHost(@JvmField val hostOwner: HostOwner)

/** Manages fragments inside [parent] (null at the top) and dispatches their lifecycle callbacks. */
class FragmentManager(@JvmField val parent: Fragment?, @JvmField val host: FragmentHost) {
    @JvmField val lifecycleDispatcher = ChannelHandler(this)
}

/** A fragment added to [manager]. */
class Fragment(@JvmField val manager: FragmentManager?) {
    fun parentManager(): FragmentManager =
        manager ?: throw IllegalStateException("Fragment $this not associated with a fragment manager.")
}
