/*
 * Maps one nullable value to another through a single apply method.
 */
package mapping

interface ValueMapper {
    fun apply(value: Any?): Any?
}
