// Stand-in for Firebase's installations registrar: builds the installations component from the container.
package com.google.firebase.installations

import components.Dependencies

class FirebaseInstallations(@JvmField val container: Dependencies)

class FirebaseInstallationsRegistrar {
    companion object {
        @JvmStatic fun a(c: Dependencies): Any? = FirebaseInstallations(c)
    }
}
