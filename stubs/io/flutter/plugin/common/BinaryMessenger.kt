// Stand-in for the Flutter engine's binary messenger: one handler per channel name; a message sent on a channel goes to its handler, and the handler's reply goes back to the sender.
package io.flutter.plugin.common

import java.nio.ByteBuffer

open class BinaryMessenger {
    fun interface MessageHandler {
        fun onMessage(message: ByteBuffer?, reply: (ByteBuffer?) -> Unit)
    }

    private val handlers = HashMap<String, MessageHandler>()

    fun setMessageHandler(channel: String, handler: MessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    // With no handler on the channel the sender gets a null reply, as from the engine.
    fun send(channel: String, message: ByteBuffer?, callback: ((ByteBuffer?) -> Unit)? = null) {
        val handler = handlers[channel]
        if (handler == null) {
            callback?.invoke(null)
            return
        }
        handler.onMessage(message?.asReadOnlyBuffer()) { reply -> callback?.invoke(reply) }
    }
}
