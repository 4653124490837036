package sections

import android.util.SparseArray
import media.ByteReader
import media.TimestampShift
import tracks.ExtractorOutputSink

/** Reads the payload of a PSI section. */
interface SectionPayloadReader {
    fun initialize(timestampShift: TimestampShift, output: ExtractorOutputSink, idGenerator: TrackIdGenerator)
    fun consume(data: ByteReader)
}

/** Transport stream extractor state: a section reader per pid and the program maps still to come. */
class StreamExtractor(@JvmField val mode: Int) {
    @JvmField val readers = SparseArray<Any>()
    @JvmField var remainingProgramMaps = 0
}

/** Assembles PSI sections and hands them to [reader]. */
class SectionReader(private val reader: SectionPayloadReader)

/** Reads the program map section of program [pid]. */
class ProgramMapReader(private val extractor: StreamExtractor, pid: Int) : SectionPayloadReader {
    override fun initialize(timestampShift: TimestampShift, output: ExtractorOutputSink, idGenerator: TrackIdGenerator) {}

    // Table id 2 is a program map section; once it has arrived, one program map fewer is awaited.
    override fun consume(data: ByteReader) {
        if (data.readUnsignedByte() != 2) return
        extractor.remainingProgramMaps--
    }
}

class TrackIdGenerator
