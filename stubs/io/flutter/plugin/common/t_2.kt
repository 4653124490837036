// Stand-in for Flutter's MethodChannel: decodes calls that arrive on its name with its codec, hands them to the handler, and encodes the reply.
package io.flutter.plugin.common

class t_2(
    @JvmField val messenger: BinaryMessenger,
    @JvmField val name: String,
    @JvmField val codec: n_2,
    @JvmField val taskQueue: Any?
) {
    fun b(handler: r_2?) {
        if (handler == null) {
            messenger.setMessageHandler(name, null)
            return
        }
        messenger.setMessageHandler(name) { message, reply ->
            val call = codec.decodeMethodCall(message!!)
            handler.onMethodCall(call, object : q_2 {
                override fun a(result: Any?) = reply(codec.encodeSuccessEnvelope(result))
                override fun b(details: Any?, code: String, message: String?) =
                    reply(codec.encodeErrorEnvelope(code, message, details))
                override fun c() = reply(null)
            })
        }
    }
}
