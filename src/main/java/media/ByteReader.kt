/*
 * Reads an array byte by byte with one shared cursor. Also holds a warning logger and an empty
 * TimestampShift type.
 */
package media

import android.util.Log

/** Reads bytes from [data] up to its end. */
class ByteReader(@JvmField val data: ByteArray) {
    @JvmField var position = 0

    /**
     * Masking drops the sign, so the byte 0xFF (-1) reads as 255. The cursor advances by one.
     */
    fun readUnsignedByte(): Int = data[position++].toInt() and 0xFF

    fun skipBytes(n: Int) {
        position += n
    }

    fun bytesLeft(): Int = data.size - position

    /**
     * Copies length bytes from the cursor into buffer at offset, then moves the cursor past them.
     */
    fun readBytes(buffer: ByteArray, offset: Int, length: Int) {
        System.arraycopy(data, position, buffer, offset, length)
        position += length
    }
}

object MediaLog {
    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}

class TimestampShift
