package selection

/** The group that a track selection applies to. */
class SelectionTarget
