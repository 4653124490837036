/*
 * A callback that takes one value of any type, null included.
 */
package consuming

interface ValueConsumer {
    fun accept(t: Any?)
}
