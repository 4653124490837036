package scheduler

import android.os.Handler
import android.os.Looper

// Runs delayed work on handler (the main looper by default).
class RunnableScheduler(@JvmField val handler: Handler = Handler(Looper.getMainLooper()))
