package core

import java.util.EnumSet

interface FeatureCallback {
    fun setEnabled(enable: Boolean)
}

enum class Feature { CrashShield, ThreadCheck }

/** Switches for the SDK's features; all on until the app turns one off. */
object FeatureManager {
    @JvmField val enabled: MutableSet<Feature> = EnumSet.allOf(Feature::class.java)

    @JvmStatic fun isEnabled(f: Feature): Boolean = f in enabled
}

object CoreUtils {
    /** Set by the app when data use is restricted (no uploads then). */
    @JvmField @Volatile var restricted = false

    @JvmStatic fun isRestricted(): Boolean = restricted
}

object Checks {
    @JvmStatic fun requireNonEmpty(c: Collection<*>) = require(c.isNotEmpty()) { "Container is empty" }
}
