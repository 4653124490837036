package crashexec

import java.util.concurrent.Executor

/** Runs crash-report work on [executor]. */
class WorkerQueue(executor: Executor) : Executor by executor
