/*
 * Collects key bytes, an id requirement and a parameter holder in public fields, then builds a
 * Tink key; the fields must be set before either build method is called, and the type of the
 * parameter holder decides which of the two succeeds.
 */
package builders

import aead.EaxParams
import aead.GcmSivParams
import com.google.crypto.tink.aead.AesEaxKey
import com.google.crypto.tink.aead.AesGcmSivKey
import java.security.GeneralSecurityException
import keys.ParsedKey
import secrets.SecretBytes

/** Builds a Tink AES-EAX (kind 14) or AES-GCM-SIV (kind 15) key from its parameters and bytes. */
class KeyBuilder(kind: Int) {
    @JvmField var keyBytes: SecretBytes? = null
    @JvmField var idRequirement: Int? = null
    @JvmField var parameters: Any? = null

    /**
     * A parameters value of another type, or null, throws before Tink is reached.
     */
    @Throws(GeneralSecurityException::class)
    fun buildEax(): ParsedKey = AesEaxKey.builder()
        .setParameters((parameters as? EaxParams ?: throw GeneralSecurityException("No EAX parameters")).tink())
        .setKeyBytes(keyBytes?.tink).setIdRequirement(idRequirement).build()

    @Throws(GeneralSecurityException::class)
    fun buildGcmSiv(): ParsedKey = AesGcmSivKey.builder()
        .setParameters((parameters as? GcmSivParams ?: throw GeneralSecurityException("No AES-GCM-SIV parameters")).tink())
        .setKeyBytes(keyBytes?.tink).setIdRequirement(idRequirement).build()
}
