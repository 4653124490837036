/*
 * Holds one nullable key and one nullable value as public fields.
 */
package models

class ValuePair(@JvmField val key: Any?, @JvmField val value: Any?)
