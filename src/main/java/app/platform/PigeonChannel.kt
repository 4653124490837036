package app.platform

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * A basic message channel: messages on [name] are decoded with [codec], handed to the handler, and
 * its answer is encoded with the same codec as the reply. Kind 7 is this basic-message flavour;
 * the task queue (null here) is not used.
 */
class PigeonChannel(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<Any?>,
    taskQueue: Any?,
    kind: Int
) {
    fun interface MessageHandler {
        fun onMessage(message: Any?, reply: (Any?) -> Unit)
    }

    // A null handler clears the channel.
    fun setMessageHandler(handler: MessageHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.MessageHandler { message, reply ->
                h.onMessage(codec.decodeMessage(message)) { reply(codec.encodeMessage(it)) }
            }
        })
    }
}
