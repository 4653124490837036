/*
 * Turns AEAD settings into Tink parameter and key objects. Each holder and key factory first asks
 * pick to map its Variant to the Tink constant of its own family, so a variant of another family
 * throws before Tink's builders check sizes and id requirements.
 */
package aead

import com.google.crypto.tink.aead.AesCtrHmacAeadParameters
import com.google.crypto.tink.aead.AesEaxParameters
import com.google.crypto.tink.aead.AesGcmParameters
import com.google.crypto.tink.aead.AesGcmSivParameters
import com.google.crypto.tink.aead.ChaCha20Poly1305Key
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters
import com.google.crypto.tink.aead.XChaCha20Poly1305Key
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters
import com.google.crypto.tink.proto.HashType
import java.security.GeneralSecurityException

/** AEAD key family and output prefix; the name is `<family>_<prefix>`. */
enum class Variant {
    /**
     * pick compares these names as text, so renaming an entry changes which family it fits.
     */
    CTR_HMAC_NO_PREFIX, CTR_HMAC_TINK, CTR_HMAC_CRUNCHY, EAX_NO_PREFIX, EAX_TINK, EAX_CRUNCHY,
    GCM_NO_PREFIX, GCM_TINK, GCM_CRUNCHY, GCM_SIV_NO_PREFIX, GCM_SIV_TINK, GCM_SIV_CRUNCHY,
    CHACHA_NO_PREFIX, CHACHA_TINK, CHACHA_CRUNCHY, XCHACHA_NO_PREFIX, XCHACHA_TINK, XCHACHA_CRUNCHY;

    /** Picks the Tink variant of `family` for this prefix; an entry of another family is refused. */
    @Throws(GeneralSecurityException::class)
    fun <T> pick(family: String, tink: T, crunchy: T, noPrefix: T): T = when (name) {
        // Names are compared whole, so a family that starts another family's name does not match
        // it: GCM_SIV_TINK with family "GCM" is checked against "GCM_TINK", fails all three
        // branches and throws; likewise XCHACHA_TINK is refused for "CHACHA".
        family + "_TINK" -> tink
        family + "_CRUNCHY" -> crunchy
        family + "_NO_PREFIX" -> noPrefix
        else -> throw GeneralSecurityException("Variant $name does not fit $family keys")
    }
}

object HashTypes {
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun fromProto(h: HashType): AesCtrHmacAeadParameters.HashType = when (h) {
        // Only these five hashes convert; any other value throws, and for UNRECOGNIZED the message
        // uses the name because protobuf throws when asked for that entry's number.
        HashType.SHA1 -> AesCtrHmacAeadParameters.HashType.SHA1
        HashType.SHA224 -> AesCtrHmacAeadParameters.HashType.SHA224
        HashType.SHA256 -> AesCtrHmacAeadParameters.HashType.SHA256
        HashType.SHA384 -> AesCtrHmacAeadParameters.HashType.SHA384
        HashType.SHA512 -> AesCtrHmacAeadParameters.HashType.SHA512
        else -> throw GeneralSecurityException("Unable to parse HashType: " + (if (h == HashType.UNRECOGNIZED) h.name else h.number))
    }
}

class EaxParams(@JvmField val keySizeBytes: Int, @JvmField val ivSizeBytes: Int, @JvmField val tagSizeBytes: Int, @JvmField val variant: Variant) {
    /**
     * Tink's builder checks the sizes it accepts and throws GeneralSecurityException on others; a
     * variant outside the EAX family throws earlier, in pick.
     */
    @Throws(GeneralSecurityException::class)
    fun tink(): AesEaxParameters = AesEaxParameters.builder().setKeySizeBytes(keySizeBytes).setIvSizeBytes(ivSizeBytes)
        .setTagSizeBytes(tagSizeBytes).setVariant(variant.pick("EAX", AesEaxParameters.Variant.TINK,
            AesEaxParameters.Variant.CRUNCHY, AesEaxParameters.Variant.NO_PREFIX)).build()
}

/**
 * AES-GCM counterpart of EaxParams, converted the same way with family "GCM".
 */
class GcmParams(@JvmField val keySizeBytes: Int, @JvmField val ivSizeBytes: Int, @JvmField val tagSizeBytes: Int, @JvmField val variant: Variant) {
    @Throws(GeneralSecurityException::class)
    fun tink(): AesGcmParameters = AesGcmParameters.builder().setKeySizeBytes(keySizeBytes).setIvSizeBytes(ivSizeBytes)
        .setTagSizeBytes(tagSizeBytes).setVariant(variant.pick("GCM", AesGcmParameters.Variant.TINK,
            AesGcmParameters.Variant.CRUNCHY, AesGcmParameters.Variant.NO_PREFIX)).build()
}

/**
 * AES-GCM-SIV settings hold only key size and variant, as its Tink builder takes no IV or tag
 * size.
 */
class GcmSivParams(@JvmField val keySizeBytes: Int, @JvmField val variant: Variant) {
    @Throws(GeneralSecurityException::class)
    fun tink(): AesGcmSivParameters = AesGcmSivParameters.builder().setKeySizeBytes(keySizeBytes)
        .setVariant(variant.pick("GCM_SIV", AesGcmSivParameters.Variant.TINK,
            AesGcmSivParameters.Variant.CRUNCHY, AesGcmSivParameters.Variant.NO_PREFIX)).build()
}

/** ChaCha20-Poly1305 key; Tink checks the 32-byte length and the id requirement. */
object ChaChaKey {
    /**
     * pick runs first, so a non-ChaCha variant fails with the family message rather than a Tink
     * error.
     */
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun create(v: Variant, k: secrets.SecretBytes, id: Int?): keys.ParsedKey = ChaCha20Poly1305Key.create(
        v.pick("CHACHA", ChaCha20Poly1305Parameters.Variant.TINK, ChaCha20Poly1305Parameters.Variant.CRUNCHY,
            ChaCha20Poly1305Parameters.Variant.NO_PREFIX), k.tink, id)
}

/**
 * Same as ChaChaKey for XChaCha20-Poly1305; the whole-name match in pick keeps CHACHA variants
 * out.
 */
object XChaChaKey {
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun create(v: Variant, k: secrets.SecretBytes, id: Int?): keys.ParsedKey = XChaCha20Poly1305Key.create(
        v.pick("XCHACHA", XChaCha20Poly1305Parameters.Variant.TINK, XChaCha20Poly1305Parameters.Variant.CRUNCHY,
            XChaCha20Poly1305Parameters.Variant.NO_PREFIX), k.tink, id)
}
