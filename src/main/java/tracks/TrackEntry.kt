/*
 * An element of TrackSet.groups, wrapping one nullable value.
 */
package tracks

class TrackEntry(@JvmField val value: Any?)
