// Stand-in for Flutter's JSONMethodCodec: a call is {"method", "args"}; a success reply is [result], an error reply is [code, message, details].
package io.flutter.plugin.common

import org.json.JSONArray
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

class n_2 private constructor() : MethodCodec {
    fun encodeMethodCall(call: p_2): ByteBuffer =
        encode(JSONObject().put("method", call.a).put("args", wrap(call.b)))

    override fun decodeMethodCall(message: ByteBuffer): p_2 {
        val json = JSONObject(decode(message))
        return p_2(json.getString("method"), json.opt("args").takeUnless { it == JSONObject.NULL })
    }

    override fun encodeSuccessEnvelope(result: Any?): ByteBuffer = encode(JSONArray().put(wrap(result)))

    override fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer =
        encode(JSONArray().put(code).put(wrap(message)).put(wrap(details)))

    // The reply as a JSON array: [result] or [code, message, details]; an empty reply is not-implemented.
    fun decodeEnvelope(envelope: ByteBuffer?): JSONArray? = envelope?.let { JSONArray(decode(it)) }

    private fun wrap(value: Any?): Any = JSONObject.wrap(value) ?: JSONObject.NULL

    private fun encode(json: Any): ByteBuffer {
        val bytes = json.toString().toByteArray(StandardCharsets.UTF_8)
        return ByteBuffer.allocateDirect(bytes.size).put(bytes).also { it.flip() }
    }

    private fun decode(buffer: ByteBuffer): String {
        val bytes = ByteArray(buffer.remaining())
        buffer.duplicate().get(bytes)
        return String(bytes, StandardCharsets.UTF_8)
    }

    companion object {
        @JvmField
        val a = n_2()
    }
}
