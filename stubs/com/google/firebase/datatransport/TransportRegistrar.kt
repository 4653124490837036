// Stand-in for Firebase's data-transport registrar: each factory builds a transport factory for one destination from the container.
package com.google.firebase.datatransport

import components.Dependencies

class TransportFactory(@JvmField val destination: String, @JvmField val container: Dependencies)

class TransportRegistrar {
    companion object {
        @JvmStatic fun a(c: Dependencies): Any? = TransportFactory("cct", c)
        @JvmStatic fun b(c: Dependencies): Any? = TransportFactory("cct-legacy", c)
        @JvmStatic fun c(c: Dependencies): Any? = TransportFactory("default", c)
    }
}
