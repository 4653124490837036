package messaging

import android.os.Handler

// Receives result messages on handler.
class MessageTarget(@JvmField val handler: Handler)
