/*
 * Wraps raw key bytes in Tink's SecretBytes, which requires a SecretKeyAccess token.
 */
package secrets

import com.google.crypto.tink.SecretKeyAccess

/** Raw key material, held as Tink's SecretBytes. */
class SecretBytes(@JvmField val tink: com.google.crypto.tink.util.SecretBytes) {
    companion object {
        /**
         * copyFrom copies the array, so later changes to the caller's bytes don't reach the key.
         */
        @JvmStatic
        fun copyOf(bytes: ByteArray, access: SecretKeyAccess): SecretBytes =
            SecretBytes(com.google.crypto.tink.util.SecretBytes.copyFrom(bytes, access))
    }
}
