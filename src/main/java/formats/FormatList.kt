/*
 * Holds a list of items in a public field, kept as given.
 */
package formats

class FormatList(@JvmField val items: List<Any?>)
