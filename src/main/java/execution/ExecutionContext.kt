package execution

/** The context that background work runs in. */
class ExecutionContext
