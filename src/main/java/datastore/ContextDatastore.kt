package datastore

import android.content.Context
import execution.ExecutionContext

/** A store bound to [context] whose work runs on [executionContext]. */
class ContextDatastore(@JvmField val context: Context, @JvmField val executionContext: ExecutionContext)
