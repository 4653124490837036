package webfeatures

import android.os.Build

interface Feature

/**
 * A WebView feature known by name. The platform supports it from minSdk on (null: never); the app
 * bundles no support-library WebView provider, so no feature is supported by a provider.
 */
class NamedFeature(@JvmField val name: String, private val minSdk: Int?) : Feature {
    init {
        allFeatures.add(this)
    }

    fun supportedByPlatform(): Boolean = minSdk != null && Build.VERSION.SDK_INT >= minSdk

    fun supportedByProvider(): Boolean = false

    companion object {
        @JvmField val allFeatures: MutableSet<NamedFeature> = LinkedHashSet()
    }
}

// Touching this object creates every known feature, which fills NamedFeature.allFeatures.
object FeatureRegistry {
    @JvmField val instance = this
    @JvmField val VISUAL_STATE_CALLBACK = NamedFeature("VISUAL_STATE_CALLBACK", 23)
    @JvmField val OFF_SCREEN_PRERASTER = NamedFeature("OFF_SCREEN_PRERASTER", 23)
    @JvmField val SAFE_BROWSING_ENABLE = NamedFeature("SAFE_BROWSING_ENABLE", 26)
    @JvmField val START_SAFE_BROWSING = NamedFeature("START_SAFE_BROWSING", 27)
    @JvmField val FORCE_DARK = NamedFeature("FORCE_DARK", 29)
    @JvmField val DOCUMENT_START_SCRIPT = NamedFeature("DOCUMENT_START_SCRIPT", null)
}
