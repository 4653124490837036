/*
 * Collects AES-CTR-HMAC settings one field at a time and turns them into Tink parameters, failing
 * on any that is missing.
 */
package params

import aead.Variant
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters
import java.security.GeneralSecurityException

/** Collects AES-CTR-HMAC parameters and builds Tink's; the IV is always 16 bytes. */
class CtrHmacParamsBuilder(kind: Int) {
    /**
     * These five fields start as null and are set from outside. build throws for any field still
     * null.
     */
    @JvmField var aesKeySize: Int? = null
    @JvmField var hmacKeySize: Int? = null
    @JvmField var tagSize: Int? = null
    @JvmField var hashType: AesCtrHmacAeadParameters.HashType? = null
    @JvmField var variant: Variant? = null

    /**
     * Checks the settings in a fixed order: AES key, HMAC key, tag, hash, variant. The first null
     * one names the error. The variant is passed to pick together with Tink's TINK, CRUNCHY and
     * NO_PREFIX variants.
     */
    @Throws(GeneralSecurityException::class)
    fun build(): AesCtrHmacAeadParameters = AesCtrHmacAeadParameters.builder()
        .setAesKeySizeBytes(aesKeySize ?: throw GeneralSecurityException("AES key size is not set"))
        .setHmacKeySizeBytes(hmacKeySize ?: throw GeneralSecurityException("HMAC key size is not set"))
        .setTagSizeBytes(tagSize ?: throw GeneralSecurityException("tag size is not set"))
        .setHashType(hashType ?: throw GeneralSecurityException("hash type is not set"))
        .setIvSizeBytes(16)
        .setVariant((variant ?: throw GeneralSecurityException("variant is not set")).pick("CTR_HMAC",
            AesCtrHmacAeadParameters.Variant.TINK, AesCtrHmacAeadParameters.Variant.CRUNCHY,
            AesCtrHmacAeadParameters.Variant.NO_PREFIX))
        .build()
}
