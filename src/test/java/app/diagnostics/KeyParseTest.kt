/*
 * Checks that MultiTypeHandler turns serialized Tink AEAD keys into the same keys Tink's own
 * registry parses, and that it refuses malformed ones with specific exceptions. Each case gives
 * parse a handler kind, a type URL suffix, a proto message or raw bytes, an output prefix type and
 * an optional key id. parse builds a Dependencies record from these and compares one line of text:
 * either the key's parameters and output prefix, or the exception's class and message. The kind
 * selects which key type the handler expects, as refusedKeys shows when an EAX key goes to kind
 * 21.
 */
package app.diagnostics

import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.aead.AeadKey
import com.google.crypto.tink.internal.MutableSerializationRegistry
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.proto.*
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.MessageLite
import components.Dependencies
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyParseTest {
    private val tink = OutputPrefixType.TINK
    /**
     * The key bytes are 0, 1, ..., n-1, so b(3) is [0, 1, 2]; only the lengths appear in the
     * asserted text.
     */
    private fun b(n: Int) = ByteString.copyFrom(ByteArray(n) { it.toByte() })
    /**
     * p is either a proto message, serialized here, or raw bytes, which lets refusedKeys pass
     * bytes that are not a key at all.
     */
    private fun dep(type: String, p: Any, prefix: OutputPrefixType, id: Int?) = Dependencies(
        "type.googleapis.com/google.crypto.tink.$type", if (p is MessageLite) p.toByteString() else p as ByteString, prefix, id)

    /** Parses, checks the key (bytes included) against Tink's own parse, then gives "parameters | output prefix" or the exception's class and message. */
    private fun parse(kind: Int, type: String, p: Any, prefix: OutputPrefixType = tink, id: Int? = 7): String = try {
        val d = dep(type, p, prefix, id)
        val k = MultiTypeHandler(kind).parseKey(d) as AeadKey
        // Registers Tink's AEAD serializations so the global registry on the next line can build
        // the reference key.
        AeadConfig.register()
        // equalsKey compares the key bytes as well as the parameters and id, so matching lengths
        // alone do not pass.
        assertTrue(k.equalsKey(MutableSerializationRegistry.globalInstance().parseKey(ProtoKeySerialization.create(d.typeUrl!!,
            d.serializedValue!!, KeyData.KeyMaterialType.SYMMETRIC, prefix, id), InsecureSecretKeyAccess.get())))
        "${k.parameters} | ${k.outputPrefix.toByteArray().contentToString()}"
    } catch (e: Exception) {
        "${e.javaClass.simpleName}: ${e.message}"
    }

    /**
     * The defaults form a valid key with a 16-byte IV and SHA256; refusedKeys overrides one
     * argument at a time so that a single size or version check fails.
     */
    private fun ctr(aes: Int = 16, hmac: Int = 32, tag: Int = 16, version: Int = 0) = AesCtrHmacAeadKey.newBuilder().setVersion(version)
        .setAesCtrKey(AesCtrKey.newBuilder().setKeyValue(b(aes)).setParams(AesCtrParams.newBuilder().setIvSize(16)))
        .setHmacKey(HmacKey.newBuilder().setKeyValue(b(hmac)).setParams(HmacParams.newBuilder().setHash(HashType.SHA256).setTagSize(tag))).build()
    private fun eax(iv: Int = 16) = AesEaxKey.newBuilder().setKeyValue(b(32)).setParams(AesEaxParams.newBuilder().setIvSize(iv)).build()
    private fun siv(n: Int) = AesGcmSivKey.newBuilder().setKeyValue(b(n)).build()

    @Test fun ctrHmac() = assertEquals("AesCtrHmacAead Parameters (variant: TINK, hashType: SHA256, 16-byte IV, and 16-byte tags, and 16-byte AES key, and 32-byte HMAC key) | [1, 0, 0, 0, 7]",
        parse(21, "AesCtrHmacAeadKey", ctr()))

    @Test fun aesEax() = assertEquals("AesEax Parameters (variant: CRUNCHY, 16-byte IV, 16-byte tag, and 32-byte key) | [0, 0, 0, 0, 7]",
        parse(22, "AesEaxKey", eax(), OutputPrefixType.CRUNCHY))

    /**
     * The proto sets only a 24-byte key, yet the expected text shows a 12-byte IV and 16-byte tag;
     * the LEGACY prefix is reported as variant CRUNCHY.
     */
    @Test fun aesGcm() = assertEquals("AesGcm Parameters (variant: CRUNCHY, 12-byte IV, 16-byte tag, and 24-byte key) | [0, 0, 0, 0, 7]",
        parse(23, "AesGcmKey", AesGcmKey.newBuilder().setKeyValue(b(24)).build(), OutputPrefixType.LEGACY))

    /**
     * RAW with no id gives variant NO_PREFIX and an empty prefix.
     */
    @Test fun aesGcmSiv() = assertEquals("AesGcmSiv Parameters (variant: NO_PREFIX, 32-byte key) | []",
        parse(24, "AesGcmSivKey", siv(32), OutputPrefixType.RAW, null))

    @Test fun chaCha() = assertEquals("ChaCha20Poly1305 Parameters (variant: TINK) | [1, 0, 0, 0, 7]",
        parse(25, "ChaCha20Poly1305Key", ChaCha20Poly1305Key.newBuilder().setKeyValue(b(32)).build()))

    /**
     * Kind 0 reaches the XChaCha20Poly1305 parser.
     */
    @Test fun xChaCha() = assertEquals("XChaCha20Poly1305 Parameters (variant: CRUNCHY) | [0, 0, 0, 0, 7]",
        parse(0, "XChaCha20Poly1305Key", XChaCha20Poly1305Key.newBuilder().setKeyValue(b(32)).build(), OutputPrefixType.CRUNCHY))

    /**
     * Expected messages pair with the calls below by position. An EAX key under kind 21 has the
     * wrong type URL, and three 0xFF bytes do not parse. After that, version 1, a 20-byte AES key,
     * a 15-byte HMAC key, a 9-byte tag, a 13-byte IV, a 24-byte GCM-SIV key, UNKNOWN_PREFIX and
     * TINK without an id each trip one check.
     */
    @Test fun refusedKeys() = assertEquals(listOf(
        "IllegalArgumentException: Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey",
        "GeneralSecurityException: Parsing AesGcmKey failed",
        "GeneralSecurityException: Only version 0 keys are accepted",
        "InvalidAlgorithmParameterException: Invalid key size 20; only 16-byte, 24-byte and 32-byte AES keys are supported",
        "InvalidAlgorithmParameterException: Invalid key size in bytes 15; HMAC key must be at least 16 bytes",
        "GeneralSecurityException: Invalid tag size in bytes 9; must be at least 10 bytes",
        "GeneralSecurityException: Invalid IV size in bytes 13; acceptable values have 12 or 16 bytes",
        "InvalidAlgorithmParameterException: Invalid key size 24; only 16-byte and 32-byte AES keys are supported",
        "GeneralSecurityException: Unable to parse OutputPrefixType: 0",
        "GeneralSecurityException: For given Variant TINK the value of idRequirement must be non-null",
    ), listOf(
        parse(21, "AesEaxKey", eax()),
        parse(23, "AesGcmKey", ByteString.copyFrom(ByteArray(3) { -1 })),
        parse(21, "AesCtrHmacAeadKey", ctr(version = 1)),
        parse(21, "AesCtrHmacAeadKey", ctr(aes = 20)),
        parse(21, "AesCtrHmacAeadKey", ctr(hmac = 15)),
        parse(21, "AesCtrHmacAeadKey", ctr(tag = 9)),
        parse(22, "AesEaxKey", eax(13)),
        parse(24, "AesGcmSivKey", siv(24)),
        parse(24, "AesGcmSivKey", siv(16), OutputPrefixType.UNKNOWN_PREFIX),
        parse(25, "ChaCha20Poly1305Key", ChaCha20Poly1305Key.newBuilder().setKeyValue(b(32)).build(), tink, null),
    ))
}
