package callbacks

// The target to post results to, and the id of the request they answer.
class HandlerHolder(@JvmField val target: Any?, @JvmField val requestId: Int)
