// Stand-in for Flutter's MethodChannel: decodes calls that arrive on its name with its codec, hands them to the handler, and encodes the reply; a RuntimeException that the handler throws becomes an error reply.
package io.flutter.plugin.common

import android.util.Log

class t_2(
    @JvmField val messenger: BinaryMessenger,
    @JvmField val name: String,
    @JvmField val codec: MethodCodec,
    @JvmField val taskQueue: Any?
) {
    fun b(handler: r_2?) {
        if (handler == null) {
            messenger.setMessageHandler(name, null)
            return
        }
        messenger.setMessageHandler(name) { message, reply ->
            val call = codec.decodeMethodCall(message!!)
            try {
                handler.onMethodCall(call, object : q_2 {
                    override fun a(result: Any?) = reply(codec.encodeSuccessEnvelope(result))
                    override fun b(details: Any?, code: String, message: String?) =
                        reply(codec.encodeErrorEnvelope(code, message, details))
                    override fun c() = reply(null)
                })
            } catch (e: RuntimeException) {
                Log.e("MethodChannel#$name", "Failed to handle method call", e)
                reply(codec.encodeErrorEnvelope("error", e.message, null))
            }
        }
    }
}
