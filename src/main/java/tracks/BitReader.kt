package tracks

/** Reads bits from [data], most significant bit first; [limit] is the readable length in bytes. */
class BitReader(@JvmField var data: ByteArray, limit: Int) {
    private var bitPosition = 0

    fun setPosition(pos: Int) {
        bitPosition = pos
    }

    fun readBits(n: Int): Int {
        var value = 0
        repeat(n) {
            val bit = (data[bitPosition ushr 3].toInt() ushr (7 - (bitPosition and 7))) and 1
            value = (value shl 1) or bit
            bitPosition++
        }
        return value
    }

    fun skipBits(n: Int) {
        bitPosition += n
    }
}

/** Receives the samples of one track. */
interface TrackOutput

/** Drops all data written to it. */
class DiscardingTrackOutput : TrackOutput

class ExtractorOutputSink
