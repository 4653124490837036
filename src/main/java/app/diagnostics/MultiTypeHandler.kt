/*
 * Bundles many small callbacks into one class whose constant kind tag picks the behaviour of each
 * interface method: value mapping, component creation, JSON parsing, key parsing, reflective
 * extractor lookup and feature switches. A caller builds an instance with a fixed kind and passes
 * it wherever one of the interfaces is expected. Each method branches on kind and sends every
 * unmatched value to its else branch. Key parsing turns a serialized key record into a typed key
 * after checking its version, sizes and output prefix. The feature switches touch static state
 * held in other classes, such as the plugin bridge cache, the default uncaught exception handler
 * and the thread monitor's started flag, and guard it with locks or one-shot flags.
 */
package app.diagnostics

import aead.ChaChaKey
import aead.EaxParams
import aead.GcmParams
import aead.GcmSivParams
import aead.HashTypes
import aead.Variant
import aead.XChaChaKey

import android.util.JsonReader
import android.util.Log

import app.plugin.PluginBridge
import app.plugin.PluginInfo
import app.plugin.PluginPublisher

import builders.KeyBuilder

import callbacks.FailureListener
import callbacks.KeyParser

import collect.FrozenList
import collect.Transform

import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import common.CrashShieldFlag
import common.CtrHmacKeyBuilder

import components.ComponentFactory
import components.Dependencies

import consuming.ValueConsumer

import core.Checks
import core.CoreUtils
import core.Feature
import core.FeatureCallback
import core.FeatureManager

import crash.CrashHandler

import errors.ErrorReport

import events.EventRecord

import extractor.MediaExtractor
import extractor.PendingReports

import filters.NameFilter

import formats.FormatList

import graph.GraphRequests

import instrument.ReportFiles
import instrument.ReportLoader

import keys.KeyAccess
import keys.ParsedKey

import loading.ConstructorLoader

import mapping.ValueMapper

import media.PlaybackSource
import media.ResourceHolder
import media.TrackSet

import models.ValuePair

import params.CtrHmacParamsBuilder

import proto.ChaChaKeyProto
import proto.CtrHmacKeyProto
import proto.EaxKeyProto
import proto.GcmKeyProto
import proto.GcmSivKeyProto
import proto.PrefixType
import proto.XChaChaKeyProto

import sdk.BatchTask
import sdk.Request
import sdk.RequestBatch
import sdk.RequestCallback
import sdk.Sdk
import sdk.SdkSettings

import secrets.SecretBytes

import shield.CrashShield

import sorting.ReportComparator

import threads.ThreadMonitor
import threads.ThreadSampler

import tracking.EventTracker

import tracks.TrackEntry

import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.Collections
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The kind tag is fixed at construction, so one instance always takes the same branch in every
 * method. A kind that matches no explicit case in a method falls to that method's else branch; for
 * example, kind 11 in apply returns the pair's value, and kind 0 in parseKey parses an
 * XChaCha20-Poly1305 key.
 */
class MultiTypeHandler(@JvmField val kind: Int) :
    JsonReaderParser, ValueMapper, FailureListener, FeatureCallback, ValueConsumer, ConstructorLoader,
    ComponentFactory, KeyParser {

    /**
     * Ignores kind: every instance casts its argument to ResourceHolder and releases the held
     * resource, so passing any other type throws at the cast.
     */
    override fun accept(t: Any?) {
        (t as ResourceHolder).resource.release()
    }

    /**
     * Maps one value by kind; each branch's cast assumes the caller passes the matching type, and
     * a mistyped or null value makes the cast throw rather than return null.
     */
    override fun apply(value: Any?): Any? {
        return when (kind) {
            3 -> FrozenList.wrap((value as FormatList).items)
            4 -> {
                val record = value as EventRecord
                // The record is encoded to a JSON string first and then to UTF-8 bytes, so this
                // branch returns a ByteArray, not a String.
                val json: String = JsonCodec.encoder.encode(record)
                json.toByteArray(Charset.forName("UTF-8"))
            }
            // Returns the simple name of the concrete class behind the extractor after unwrap, not
            // the name of the wrapper passed in.
            6 -> (value as MediaExtractor).unwrap().javaClass.simpleName
            7 -> {
                val page: TrackSet = (value as PlaybackSource).currentTracks()
                // A fresh handler with kind 9 serves as the mapping function, so each group of the
                // current track set is turned into its TrackEntry value by the kind 9 branch
                // below; the mapped result is then passed to FrozenList.copy.
                val mapFn = MultiTypeHandler(kind = 9)
                FrozenList.copy(Transform.map(page.groups, mapFn))
            }
            9 -> (value as TrackEntry).value
            // Kind 10 takes the pair's key; every other kind not listed above, such as 11, takes
            // the pair's value.
            10 -> (value as ValuePair).key
            else -> (value as ValuePair).value
        }
    }

    /**
     * Builds a component from the dependency container: kinds 12, 13, 14 and 20 hand the container
     * to static registrar factories, and every other kind builds a PluginPublisher over the
     * registered PluginInfo set.
     */
    override fun create(container: Dependencies): Any? {
        return when (kind) {
            12 -> TransportRegistrar.c(container)
            13 -> TransportRegistrar.b(container)
            14 -> TransportRegistrar.a(container)
            20 -> FirebaseInstallationsRegistrar.a(container)
            else -> {
                val plugins = container.setOf(PluginInfo::class.java)
                // Lazily created shared bridge, guarded by double-checked locking
                var bridge = PluginBridge.cachedInstance
                if (bridge == null) {
                    synchronized(PluginBridge::class.java) {
                        // The cache is read again under the class lock because another thread may
                        // have created and stored a bridge between the unlocked check and
                        // acquiring the lock; without this second check two bridges could be
                        // built.
                        bridge = PluginBridge.cachedInstance
                        if (bridge == null) {
                            bridge = PluginBridge(0)
                            PluginBridge.cachedInstance = bridge
                        }
                    }
                }
                // The publisher gets the bridge that is now cached, so repeated calls reuse one
                // bridge for as long as the cache holds it.
                PluginPublisher(plugins, bridge)
            }
        }
    }

    /**
     * Ignores kind and hands the reader straight to JsonCodec.parse, letting its IOException
     * propagate.
     */
    @Throws(IOException::class)
    override fun parse(reader: JsonReader?): Any? {
        return JsonCodec.parse(reader)
    }

    /**
     * Each branch checks the type URL, parses the protobuf bytes with an empty extension registry,
     * requires version 0, validates sizes, maps the output prefix to a variant and builds the key
     * with the record's id requirement. Kinds 21 to 25 select AES-CTR-HMAC, AES-EAX, AES-GCM,
     * AES-GCM-SIV and ChaCha20-Poly1305, and any other kind selects XChaCha20-Poly1305.
     */
    @Throws(GeneralSecurityException::class)
    override fun parseKey(input: Dependencies): ParsedKey {
        // Fetched once up front and passed to every SecretBytes.copyOf call below.
        val access = KeyAccess.instance
        when (kind) {
            21 -> {
                // The URL check sits outside the try, so a mismatch surfaces as an unchecked
                // IllegalArgumentException instead of a GeneralSecurityException.
                if ((input.typeUrl as String) != "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey")
                }
                try {
                    // Only a protobuf decoding failure is caught below and rewrapped; the
                    // GeneralSecurityException and InvalidAlgorithmParameterException thrown by
                    // the checks inside the try pass through unchanged.
                    val proto = CtrHmacKeyProto.parseFrom(
                        input.serializedValue as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    // Any version other than 0 is rejected before any key size is examined.
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val paramsBuilder = CtrHmacParamsBuilder(4)
                    // All builder fields are cleared before they are filled, so only values
                    // assigned below reach build. Each size is stored only after it passes its
                    // check.
                    paramsBuilder.aesKeySize = null
                    paramsBuilder.hmacKeySize = null
                    paramsBuilder.tagSize = null
                    paramsBuilder.hashType = null
                    // NO_PREFIX is the starting variant. It is stored now, replaced at the end
                    // once the output prefix has been mapped, and left unchanged when the prefix
                    // ordinal is 3.
                    var variant = Variant.CTR_HMAC_NO_PREFIX
                    paramsBuilder.variant = variant
                    val aesKeySize = proto.getAesCtrKey().getKeyValue().size()
                    // Accepts only 16, 24 or 32 bytes; for example, a 20-byte AES key throws, with
                    // the message naming size 20.
                    if (aesKeySize != 16 && aesKeySize != 24 && aesKeySize != 32) {
                        val message = String.format(
                            "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                            aesKeySize
                        )
                        throw InvalidAlgorithmParameterException(message)
                    }
                    paramsBuilder.aesKeySize = aesKeySize
                    val hmacKeySize = proto.getHmacKey().getKeyValue().size()
                    // The HMAC key has only a lower bound: 16 bytes passes, 15 throws, and a
                    // longer key such as 64 bytes is accepted.
                    if (hmacKeySize < 16) {
                        val message = String.format(
                            "Invalid key size in bytes %d; HMAC key must be at least 16 bytes",
                            hmacKeySize
                        )
                        throw InvalidAlgorithmParameterException(message)
                    }
                    paramsBuilder.hmacKeySize = hmacKeySize
                    val tagSize = proto.getHmacKey().getParams().getTagSize()
                    // A tag under 10 bytes throws a plain GeneralSecurityException rather than the
                    // InvalidAlgorithmParameterException used for key sizes. Callers catching
                    // GeneralSecurityException see both, since the latter is a subclass of it.
                    if (tagSize < 10) {
                        val message = String.format(
                            "Invalid tag size in bytes %d; must be at least 10 bytes",
                            tagSize
                        )
                        throw GeneralSecurityException(message)
                    }
                    paramsBuilder.tagSize = tagSize
                    // The hash enum from the HMAC params is converted with HashTypes.fromProto; no
                    // other check is made on it here.
                    paramsBuilder.hashType = HashTypes.fromProto(proto.getHmacKey().getParams().getHash())
                    // The output prefix comes from the key record itself, not from the decoded
                    // protobuf bytes.
                    val prefixType = input.outputPrefix as PrefixType
                    val ordinal = prefixType.ordinal
                    // Ordinal 3 keeps the variant without prefix
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    val message = "Unable to parse OutputPrefixType: " + prefixType.getNumber()
                                    throw GeneralSecurityException(message)
                                }
                                variant = Variant.CTR_HMAC_CRUNCHY
                            }
                        } else {
                            variant = Variant.CTR_HMAC_CRUNCHY
                        }
                    } else {
                        variant = Variant.CTR_HMAC_TINK
                    }
                    paramsBuilder.variant = variant
                    // The finished parameters go into a cleared key builder, which also receives
                    // copies of both key byte strings and the record's id requirement.
                    val params = paramsBuilder.build()
                    val keyBuilder = CtrHmacKeyBuilder(5)
                    keyBuilder.aesKeyBytes = null
                    keyBuilder.hmacKeyBytes = null
                    keyBuilder.idRequirement = null
                    keyBuilder.parameters = params
                    // toByteArray takes the bytes out of the immutable ByteString, and they are
                    // handed to copyOf together with the access token fetched at the top.
                    keyBuilder.aesKeyBytes = SecretBytes.copyOf(proto.getAesCtrKey().getKeyValue().toByteArray(), access)
                    keyBuilder.hmacKeyBytes = SecretBytes.copyOf(proto.getHmacKey().getKeyValue().toByteArray(), access)
                    // No check here relates the id requirement to the chosen variant; both are
                    // simply handed to build.
                    keyBuilder.idRequirement = input.idRequirement
                    return keyBuilder.build()
                } catch (e: InvalidProtocolBufferException) {
                    // Only decoding failures reach this handler, and they are reported under a
                    // fixed message naming the key type.
                    throw GeneralSecurityException("Parsing AesCtrHmacAeadKey failed")
                }
            }
            22 -> {
                if ((input.typeUrl as String) != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
                }
                try {
                    val proto = EaxKeyProto.parseFrom(
                        input.serializedValue as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // EAX uses no parameters builder: the variant is kept in a local and passed
                    // straight to the EaxParams constructor once the prefix has been mapped.
                    var variant = Variant.EAX_NO_PREFIX
                    val aesKeySize = proto.getKeyValue().size()
                    if (aesKeySize != 16 && aesKeySize != 24 && aesKeySize != 32) {
                        val message = String.format(
                            "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                            aesKeySize
                        )
                        throw InvalidAlgorithmParameterException(message)
                    }
                    val ivSize = proto.getParams().getIvSize()
                    // The IV must be exactly 12 or 16 bytes, so, for example, an 8-byte IV throws;
                    // the AES key size has already been checked above.
                    if (ivSize != 12 && ivSize != 16) {
                        val message = String.format(
                            "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                            ivSize
                        )
                        throw GeneralSecurityException(message)
                    }
                    val prefixType = input.outputPrefix as PrefixType
                    val ordinal = prefixType.ordinal
                    // Prefix mapping matches the CTR-HMAC branch: 1 gives TINK, 2 and 4 give
                    // CRUNCHY, 3 keeps NO_PREFIX, and anything else throws.
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    val message = "Unable to parse OutputPrefixType: " + prefixType.getNumber()
                                    throw GeneralSecurityException(message)
                                }
                                variant = Variant.EAX_CRUNCHY
                            }
                        } else {
                            variant = Variant.EAX_CRUNCHY
                        }
                    } else {
                        variant = Variant.EAX_TINK
                    }
                    // The IV size is taken from the record, while the third argument is a fixed 16
                    // for every EAX key.
                    val params = EaxParams(aesKeySize, ivSize, 16, variant)
                    // The builder is cleared, then given the parameters, the copied key bytes and
                    // the id requirement, and buildEax produces the key.
                    val keyBuilder = KeyBuilder(14)
                    keyBuilder.keyBytes = null
                    keyBuilder.idRequirement = null
                    keyBuilder.parameters = params
                    keyBuilder.keyBytes = SecretBytes.copyOf(proto.getKeyValue().toByteArray(), access)
                    keyBuilder.idRequirement = input.idRequirement
                    return keyBuilder.buildEax()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesEaxcKey failed")
                }
            }
            23 -> {
                if ((input.typeUrl as String) != "type.googleapis.com/google.crypto.tink.AesGcmKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters")
                }
                try {
                    val proto = GcmKeyProto.parseFrom(
                        input.serializedValue as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // GCM reads only the key size and prefix from the record; the remaining values
                    // passed to GcmParams below are fixed.
                    var variant = Variant.GCM_NO_PREFIX
                    val aesKeySize = proto.getKeyValue().size()
                    if (aesKeySize != 16 && aesKeySize != 24 && aesKeySize != 32) {
                        val message = String.format(
                            "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                            aesKeySize
                        )
                        throw InvalidAlgorithmParameterException(message)
                    }
                    val prefixType = input.outputPrefix as PrefixType
                    val ordinal = prefixType.ordinal
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    val message = "Unable to parse OutputPrefixType: " + prefixType.getNumber()
                                    throw GeneralSecurityException(message)
                                }
                                variant = Variant.GCM_CRUNCHY
                            }
                        } else {
                            variant = Variant.GCM_CRUNCHY
                        }
                    } else {
                        variant = Variant.GCM_TINK
                    }
                    val params = GcmParams(aesKeySize, 12, 16, variant)
                    val keyBuilder = android.support.v4.media.session.t_2(16, false)
                    keyBuilder.c = null
                    keyBuilder.d = null
                    keyBuilder.b = params
                    keyBuilder.c = SecretBytes.copyOf(proto.getKeyValue().toByteArray(), access)
                    keyBuilder.d = input.idRequirement
                    return keyBuilder.M()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmKey failed")
                }
            }
            24 -> {
                if ((input.typeUrl as String) != "type.googleapis.com/google.crypto.tink.AesGcmSivKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
                }
                try {
                    val proto = GcmSivKeyProto.parseFrom(
                        input.serializedValue as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    var variant = Variant.GCM_SIV_NO_PREFIX
                    val aesKeySize = proto.getKeyValue().size()
                    // GCM-SIV accepts only 16 or 32 bytes, so a 24-byte key that the EAX and GCM
                    // branches would accept throws here.
                    if (aesKeySize != 16 && aesKeySize != 32) {
                        val message = String.format(
                            "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                            aesKeySize
                        )
                        throw InvalidAlgorithmParameterException(message)
                    }
                    val prefixType = input.outputPrefix as PrefixType
                    val ordinal = prefixType.ordinal
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    val message = "Unable to parse OutputPrefixType: " + prefixType.getNumber()
                                    throw GeneralSecurityException(message)
                                }
                                variant = Variant.GCM_SIV_CRUNCHY
                            }
                        } else {
                            variant = Variant.GCM_SIV_CRUNCHY
                        }
                    } else {
                        variant = Variant.GCM_SIV_TINK
                    }
                    // GCM-SIV parameters take only the key size and the variant.
                    val params = GcmSivParams(aesKeySize, variant)
                    val keyBuilder = KeyBuilder(15)
                    keyBuilder.keyBytes = null
                    keyBuilder.idRequirement = null
                    keyBuilder.parameters = params
                    keyBuilder.keyBytes = SecretBytes.copyOf(proto.getKeyValue().toByteArray(), access)
                    keyBuilder.idRequirement = input.idRequirement
                    return keyBuilder.buildGcmSiv()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmSivKey failed")
                }
            }
            25 -> {
                if ((input.typeUrl as String) != "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    val proto = ChaChaKeyProto.parseFrom(
                        input.serializedValue as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val prefixType = input.outputPrefix as PrefixType
                    val ordinal = prefixType.ordinal
                    val variant: Variant
                    // Here ordinal 3 sets NO_PREFIX explicitly, because `variant` has no
                    // default. Ordinals 1, 2 and 4 map the same way as in the AES branches.
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal == 3) {
                                variant = Variant.CHACHA_NO_PREFIX
                            } else {
                                if (ordinal != 4) {
                                    val message = "Unable to parse OutputPrefixType: " + prefixType.getNumber()
                                    throw GeneralSecurityException(message)
                                }
                                variant = Variant.CHACHA_CRUNCHY
                            }
                        } else {
                            variant = Variant.CHACHA_CRUNCHY
                        }
                    } else {
                        variant = Variant.CHACHA_TINK
                    }
                    // ChaCha keys need no parameters object: the variant, the copied key bytes and
                    // the id requirement go straight to ChaChaKey.create, and this branch checks
                    // no key length.
                    return ChaChaKey.create(
                        variant,
                        SecretBytes.copyOf(proto.getKeyValue().toByteArray(), access),
                        input.idRequirement
                    )
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing ChaCha20Poly1305Key failed")
                }
            }
            else -> {
                // This branch is reached by every kind other than 21 to 25, including negative
                // values, so any unmatched kind is parsed as an XChaCha20-Poly1305 key.
                if ((input.typeUrl as String) != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    val proto = XChaChaKeyProto.parseFrom(
                        input.serializedValue as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val prefixType = input.outputPrefix as PrefixType
                    val ordinal = prefixType.ordinal
                    // Declared without a default, as in the ChaCha branch, so ordinal 3 must
                    // assign XCHACHA_NO_PREFIX explicitly to satisfy definite assignment.
                    val variant: Variant
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal == 3) {
                                variant = Variant.XCHACHA_NO_PREFIX
                            } else {
                                if (ordinal != 4) {
                                    val message = "Unable to parse OutputPrefixType: " + prefixType.getNumber()
                                    throw GeneralSecurityException(message)
                                }
                                variant = Variant.XCHACHA_CRUNCHY
                            }
                        } else {
                            variant = Variant.XCHACHA_CRUNCHY
                        }
                    } else {
                        variant = Variant.XCHACHA_TINK
                    }
                    // Built like the ChaCha key, with no parameters object and no key length check
                    // here.
                    return XChaChaKey.create(
                        variant,
                        SecretBytes.copyOf(proto.getKeyValue().toByteArray(), access),
                        input.idRequirement
                    )
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Key failed")
                }
            }
        }
    }

    override fun onError(e: Exception) {
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Classes are looked up by name at run time, so a missing decoder module throws
     * ClassNotFoundException to the caller instead of failing when this class loads.
     */
    fun getExtractorConstructor(): Constructor<*>? {
        return when (kind) {
            18 -> {
                val isAvailableMethod = Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                    .getMethod("isAvailable")
                // isAvailable is static, so it is invoked with a null receiver, and its result
                // arrives as Any?.
                val isAvailable = isAvailableMethod.invoke(null)
                // Comparing with true treats null and false alike, so the FLAC constructor is
                // returned only when the library reports itself available, and null otherwise.
                if (isAvailable == true) {
                    // Requests the constructor taking a single primitive int, because
                    // javaPrimitiveType of Integer is int, not the boxed class. asSubclass throws
                    // if the loaded class is not a MediaExtractor.
                    Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                        .asSubclass(MediaExtractor::class.java)
                        .getConstructor(Integer::class.javaPrimitiveType)
                } else {
                    null
                }
            }
            else -> Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                .asSubclass(MediaExtractor::class.java)
                .getConstructor()
        }
    }

    /**
     * Switches a feature by kind. Kind 5 sets the event tracker flag, 15 installs crash handling,
     * 16 uploads error reports, and every other kind starts the thread monitor. Kind 16 and the
     * default act only when enable is true, and kind 15 does nothing on false.
     */
    override fun setEnabled(enable: Boolean) {
        // Loop index used only by the kind 16 upload loop.
        var i = 0
        when (kind) {
            5 -> {
                if (enable) {
                    // Each flag write is skipped while CrashShield blocks EventTracker, and
                    // anything thrown during the write is handed to CrashShield instead of
                    // escaping.
                    if (!CrashShield.isBlocked(EventTracker::class.java)) {
                        try {
                            EventTracker.enabledFlag.set(true)
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(e, EventTracker::class.java)
                        }
                    }
                } else {
                    if (!CrashShield.isBlocked(EventTracker::class.java)) {
                        try {
                            EventTracker.enabledFlag.set(false)
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(e, EventTracker::class.java)
                        }
                    }
                }
            }
            15 -> enableCrashShield(enable)
            16 -> if (enable) {
                // Nothing is read or sent unless the SDK is enabled and not restricted.
                if (SdkSettings.isEnabled() && !CoreUtils.isRestricted()) {
                    val reportDir = ReportFiles.getReportDir()
                    val files: Array<File>
                    // A missing report directory yields an empty array, so the loop below runs
                    // zero times and an empty array is still sent.
                    if (reportDir == null) {
                        files = arrayOf()
                    } else {
                        files = reportDir.listFiles(NameFilter(8))
                    }
                    val errorReports = ArrayList<ErrorReport>()
                    for (file in files) {
                        val report = ErrorReport()
                        val name = file.name
                        report.filename = name
                        // The JSON is looked up by the file name, not by the File object.
                        val additional: JSONObject? = ReportFiles.readJson(name)
                        if (additional != null) {
                            // A missing timestamp becomes 0 rather than null, while a missing
                            // message falls back to null. So once the JSON is found, the message
                            // alone decides whether the report is kept.
                            report.timestamp = additional.optLong("timestamp", 0L)
                            report.message = additional.optString("error_message", null)
                        }
                        // Reports whose JSON was not found keep ErrorReport's initial field
                        // values, and this check drops any report with a null message or
                        // timestamp.
                        if (report.message != null && report.timestamp != null) {
                            errorReports.add(report)
                        }
                    }
                    val comparator = ReportComparator(20)
                    // Sorting happens only with two or more reports; the order comes from
                    // ReportComparator, so the entries sent are the first ones in that order.
                    if (errorReports.size > 1) {
                        Collections.sort(errorReports, comparator)
                    }
                    // At most 1000 reports are sent
                    val jsonArray = JSONArray()
                    while (i < errorReports.size && i < 1000) {
                        jsonArray.put(errorReports[i])
                        i++
                    }
                    // The array goes out under the key error_reports, but the callback receives
                    // the whole errorReports list. For example, with 1500 kept reports the array
                    // holds the first 1000, while the callback is given all 1500.
                    ReportFiles.sendReports("error_reports", jsonArray, RequestCallback(errorReports, 3))
                }
            }
            else -> if (enable) {
                // The class lock serializes concurrent start attempts; the return inside it leaves
                // the block and releases the lock.
                synchronized(ThreadMonitor::class.java) {
                    if (!CrashShield.isBlocked(ThreadMonitor::class.java)) {
                        try {
                            // getAndSet makes the start one-shot: the first call flips the flag
                            // and continues, and every later call returns at once. Because the
                            // flag is set before initialization, a failure in initialize or in
                            // scheduling is not retried by a later call.
                            if (ThreadMonitor.started.getAndSet(true)) {
                                return
                            } else {
                                // Monitor initialization depends on the SDK being enabled, but the
                                // sampler below is scheduled either way unless CrashShield blocks
                                // it.
                                if (SdkSettings.isEnabled()) {
                                    ThreadMonitor.initialize()
                                }
                                if (!CrashShield.isBlocked(ThreadSampler::class.java)) {
                                    try {
                                        // Runs the sampler task at once and then with 500
                                        // milliseconds between the end of one run and the start of
                                        // the next, on the sampler's shared executor.
                                        ThreadSampler.executor.scheduleWithFixedDelay(
                                            ThreadSampler.task, 0L, 500, TimeUnit.MILLISECONDS
                                        )
                                    } catch (e: Throwable) {
                                        CrashShield.handleThrowable(e, ThreadSampler::class.java)
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(e, ThreadMonitor::class.java)
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when enable is true. The handler install runs under CrashHandler.lock, while the
     * crash shield upload runs after the lock is released.
     */
    private fun enableCrashShield(enable: Boolean) {
        if (enable) {
            synchronized(CrashHandler.lock) {
                if (SdkSettings.isEnabled()) {
                    // Pending reports are sent before the handler is checked, so they go out on
                    // every enabling call, even when a handler is already installed.
                    PendingReports.send()
                }
                // A second enable only logs a warning, so the handler is installed once and never
                // wraps an earlier instance of itself.
                if (CrashHandler.instance != null) {
                    Log.w("V2.a", "Already enabled!")
                } else {
                    // The new handler is given whatever default handler was set before, and it
                    // then becomes the process-wide default.
                    CrashHandler.instance = CrashHandler(Thread.getDefaultUncaughtExceptionHandler())
                    Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance)
                }
            }
            // The upload below runs only while the CrashShield feature is on. CrashShield.enabled
            // is set only after the batch, if any, has been handed to the executor.
            if (FeatureManager.isEnabled(Feature.CrashShield)) {
                CrashShieldFlag.enabled = true
                if (SdkSettings.isEnabled() && !CoreUtils.isRestricted()) {
                    val crashShieldDir = ReportFiles.getReportDir()
                    // A null directory or a null listing becomes an empty array, so no requests
                    // are built.
                    val crashFiles = crashShieldDir?.listFiles(NameFilter(7)) ?: emptyArray()
                    val requests = ArrayList<Request>()
                    for (file in crashFiles) {
                        val report = ReportLoader.load(file)
                        // Invalid reports are skipped without being posted.
                        if (report.isValid()) {
                            val params = JSONObject()
                            try {
                                params.put("crash_shield", report.toString())
                                // Each valid report becomes one POST to the app's instruments
                                // path, with the report's string form under crash_shield; for
                                // example, app id 123 gives the path 123/instruments.
                                requests.add(
                                    GraphRequests.newPost(
                                        null,
                                        String.format("%s/instruments", Sdk.getAppId()),
                                        params,
                                        RequestCallback(report, 2)
                                    )
                                )
                            } catch (e: JSONException) {
                                // a report that cannot be serialized is skipped
                            }
                        }
                    }
                    // The batch is built only when at least one request exists, and it is then
                    // handed to the SDK executor rather than run on this thread.
                    if (!requests.isEmpty()) {
                        val batch = RequestBatch(requests)
                        Checks.requireNonEmpty(batch)
                        BatchTask(batch).executeOnExecutor(Sdk.getExecutor())
                    }
                }
                CrashShield.enabled = true
            }
            FeatureManager.isEnabled(Feature.ThreadCheck)
        }
    }
}
