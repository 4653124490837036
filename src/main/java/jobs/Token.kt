package jobs

// Identifies one started run of the work item workSpecId; each run gets its own token.
class Token(@JvmField val workSpecId: String)
