package bufferio

import java.io.Closeable

// A source of bytes: read fills sink[offset, offset + byteCount) and returns the count, or -1 at the end.
interface ByteSource : Closeable {
    fun read(sink: ByteArray, offset: Int, byteCount: Int): Int
}

// Reads from source a segment at a time and serves small reads from that buffer.
class BufferedByteSource(private val source: ByteSource) : ByteSource {
    private val buffer = ByteArray(8192)
    private var pos = 0
    private var limit = 0

    override fun read(sink: ByteArray, offset: Int, byteCount: Int): Int {
        if (pos == limit) {
            val n = source.read(buffer, 0, buffer.size)
            if (n <= 0) return -1
            pos = 0
            limit = n
        }
        val n = minOf(byteCount, limit - pos)
        System.arraycopy(buffer, pos, sink, offset, n)
        pos += n
        return n
    }

    override fun close() = source.close()
}
