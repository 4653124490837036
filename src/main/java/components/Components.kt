package components

import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString

interface ComponentFactory {
    fun create(container: Dependencies): Any?
}

/**
 * What a factory or parser is handed: the registered component sets (`setOf`) and, for a
 * serialized key, its type URL, proto bytes, output prefix and id requirement.
 */
class Dependencies @JvmOverloads constructor(
    @JvmField val typeUrl: String? = null,
    @JvmField val serializedValue: ByteString? = null,
    @JvmField val outputPrefix: OutputPrefixType? = null,
    @JvmField val idRequirement: Int? = null,
    @JvmField val components: Map<Class<*>, Set<*>> = emptyMap(),
) {
    @Suppress("UNCHECKED_CAST")
    fun <T> setOf(type: Class<T>): Set<T> = (components[type] ?: emptySet<T>()) as Set<T>
}
