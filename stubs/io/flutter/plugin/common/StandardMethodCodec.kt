// Stand-in for Flutter's StandardMethodCodec, on FallbackCodec's value layout: a call is the method name, then the arguments; a success reply is a 0 byte and the result, an error reply a 1 byte and code, message, details.
package io.flutter.plugin.common

import fallback.FallbackCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class StandardMethodCodec private constructor() : FallbackCodec(1), MethodCodec {
    fun encodeMethodCall(call: p_2): ByteBuffer = encode(null, call.a, call.b)

    override fun decodeMethodCall(message: ByteBuffer): p_2 {
        val buffer = message.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        val method = readValue(buffer)
        val arguments = readValue(buffer)
        if (method !is String || buffer.hasRemaining()) throw IllegalArgumentException("Method call corrupted")
        return p_2(method, arguments)
    }

    override fun encodeSuccessEnvelope(result: Any?): ByteBuffer = encode(0, result)

    override fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer =
        encode(1, code, message, details)

    // The reply as a list: [result] or [code, message, details]; an empty reply is not-implemented.
    fun decodeEnvelope(envelope: ByteBuffer?): List<Any?>? = envelope?.duplicate()?.order(ByteOrder.LITTLE_ENDIAN)?.let {
        when (it.get().toInt()) {
            0 -> listOf(readValue(it))
            1 -> listOf(readValue(it), readValue(it), readValue(it))
            else -> throw IllegalArgumentException("Envelope corrupted")
        }
    }

    private fun encode(head: Int?, vararg values: Any?): ByteBuffer {
        val out = ByteArrayOutputStream()
        head?.let { out.write(it) }
        values.forEach { writeValue(out, it) }
        val bytes = out.toByteArray()
        return ByteBuffer.allocateDirect(bytes.size).put(bytes).also { it.flip() }
    }

    companion object {
        @JvmField
        val INSTANCE = StandardMethodCodec()
    }
}
