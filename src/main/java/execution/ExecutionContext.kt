package execution

import java.util.concurrent.Executor

/** The executor that background work runs on. */
class ExecutionContext(@JvmField val executor: Executor)
