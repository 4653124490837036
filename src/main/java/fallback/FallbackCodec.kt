/*
 * Encodes values as a tag byte followed by a payload and decodes them back; writeValue and
 * readValueOfType are open so a subclass can add tags. Containers recurse, writing a size and then
 * each element, and a map writes each key before its value, which the reader relies on.
 */
package fallback

import io.flutter.plugin.common.MessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The plain value codec (StandardMessageCodec layout, little-endian, without alignment padding):
 * null, Boolean, Int, Long, Double, String, ByteArray, List and Map. Kind 1 is this default codec.
 */
open class FallbackCodec(kind: Int) : MessageCodec<Any?> {
    /**
     * A null message becomes a null buffer, not the null tag 0, and decodeMessage maps a null
     * buffer back to null.
     */
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val out = ByteArrayOutputStream()
        writeValue(out, message)
        val bytes = out.toByteArray()
        // flip sets position 0 and the limit to the written size, so the receiver reads from the
        // start.
        return ByteBuffer.allocateDirect(bytes.size).put(bytes).also { it.flip() }
    }

    override fun decodeMessage(message: ByteBuffer?): Any? =
        message?.let { readValue(it.duplicate().order(ByteOrder.LITTLE_ENDIAN)) }

    protected open fun writeValue(out: ByteArrayOutputStream, value: Any?) {
        // true and false are matched by value before any type check. Short and Byte go out as Int
        // and Float as Double, so they decode as Int or Double; for example 5 is written as 3, 5,
        // 0, 0, 0.
        when (value) {
            null -> out.write(0)
            true -> out.write(1)
            false -> out.write(2)
            is Int, is Short, is Byte -> { out.write(3); writeNum(out, 4) { it.putInt((value as Number).toInt()) } }
            is Long -> { out.write(4); writeNum(out, 8) { it.putLong(value) } }
            is Double, is Float -> { out.write(6); writeNum(out, 8) { it.putDouble((value as Number).toDouble()) } }
            is String -> { out.write(7); writeBytes(out, value.toByteArray()) }
            is ByteArray -> { out.write(8); writeBytes(out, value) }
            is List<*> -> { out.write(12); writeSize(out, value.size); value.forEach { writeValue(out, it) } }
            is Map<*, *> -> {
                out.write(13); writeSize(out, value.size)
                value.forEach { (k, v) -> writeValue(out, k); writeValue(out, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value of type ${value.javaClass}")
        }
    }

    protected fun readValue(buffer: ByteBuffer): Any? = readValueOfType(buffer.get().toInt() and 0xff, buffer)

    protected open fun readValueOfType(type: Int, buffer: ByteBuffer): Any? = when (type) {
        0 -> null
        1 -> true
        2 -> false
        3 -> buffer.getInt()
        4 -> buffer.getLong()
        6 -> buffer.getDouble()
        7 -> String(readBytes(buffer))
        8 -> readBytes(buffer)
        12 -> List(readSize(buffer)) { readValue(buffer) }
        // Kotlin evaluates the key read before the value read, matching the write order; a
        // repeated key keeps the later value.
        13 -> LinkedHashMap<Any?, Any?>().also { m -> repeat(readSize(buffer)) { m[readValue(buffer)] = readValue(buffer) } }
        else -> throw IllegalArgumentException("Message corrupted")
    }

    protected fun writeNum(out: ByteArrayOutputStream, size: Int, put: (ByteBuffer) -> Unit) {
        val b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
        put(b)
        out.write(b.array())
    }

    // Sizes below 254 take one byte; 254 marks a 2-byte size, 255 a 4-byte one.
    private fun writeSize(out: ByteArrayOutputStream, size: Int) = when {
        size < 254 -> out.write(size)
        // Example: size 300 is written as 254, then 0x2C, 0x01.
        size <= 0xffff -> { out.write(254); writeNum(out, 2) { it.putShort(size.toShort()) } }
        else -> { out.write(255); writeNum(out, 4) { it.putInt(size) } }
    }

    private fun readSize(buffer: ByteBuffer): Int = when (val b = buffer.get().toInt() and 0xff) {
        // getShort is signed, so the mask restores sizes above 32767.
        254 -> buffer.getShort().toInt() and 0xffff
        255 -> buffer.getInt()
        else -> b
    }

    private fun writeBytes(out: ByteArrayOutputStream, bytes: ByteArray) {
        writeSize(out, bytes.size)
        out.write(bytes)
    }

    private fun readBytes(buffer: ByteBuffer): ByteArray = ByteArray(readSize(buffer)).also { buffer.get(it) }
}
