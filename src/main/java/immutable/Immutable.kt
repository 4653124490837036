package immutable

import java.util.Collections

/** Elements to be copied. */
class CopySource(items: Iterable<Any?>) : Iterable<Any?> by items

object ImmutableLists {
    /** An unmodifiable snapshot of [source]. */
    @JvmStatic
    fun copyOf(source: CopySource): List<*> = Collections.unmodifiableList(source.toList())
}
