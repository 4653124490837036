package support

/** A store whose entries are guarded by a lock. */
class GuardedStore

/** Listens to a store. */
interface StoreListener
