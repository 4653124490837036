// Stand-in for an obfuscated support-library class that plays several roles: an AES-GCM key builder (b params, c key bytes, d id requirement, M() builds), a custom-tabs session (b service, c callback), a holder of a settings queue in b, and the bundle class-loader helper V.
package android.support.v4.media.session

import android.content.ComponentName
import android.os.Bundle

class t_2 {
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null

    constructor(tagSize: Int, flag: Boolean)

    constructor(service: Any?, callback: Any?, componentName: ComponentName, kind: Int) {
        this.b = service
        this.c = callback
    }

    /** Builds the Tink AES-GCM key from b (GcmParams), c (SecretBytes) and d (id requirement). */
    @Throws(java.security.GeneralSecurityException::class)
    fun M(): keys.ParsedKey = com.google.crypto.tink.aead.AesGcmKey.builder()
        .setParameters((b as? aead.GcmParams ?: throw java.security.GeneralSecurityException("No AES-GCM parameters")).tink())
        .setKeyBytes((c as secrets.SecretBytes?)?.tink).setIdRequirement(d as Int?).build()

    companion object {
        // Gives the bundle this class's loader, so parcelled values in it can be read back.
        @JvmStatic
        fun V(bundle: Bundle?) {
            bundle?.classLoader = t_2::class.java.classLoader
        }
    }
}
