package injection

/** Provides the one [instance] it was given. */
class InstanceFactory(@JvmField val instance: Any?)
