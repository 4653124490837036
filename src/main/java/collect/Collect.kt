package collect

import java.util.Collections
import mapping.ValueMapper

object FrozenList {
    /** Read-only view over `items`. */
    @JvmStatic fun wrap(items: List<*>): List<Any?> = Collections.unmodifiableList(items)

    /** Read-only snapshot: later changes to `items` do not show. */
    @JvmStatic fun copy(items: Iterable<*>): List<Any?> = Collections.unmodifiableList(items.toList())
}

object Transform {
    @JvmStatic fun map(list: List<*>, fn: ValueMapper): List<Any?> = list.map { fn.apply(it) }
}
