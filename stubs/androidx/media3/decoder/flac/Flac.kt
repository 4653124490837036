// Stand-in for media3's FLAC decoder module: the native library check and the FLAC extractor.
package androidx.media3.decoder.flac

object FlacLibrary {
    /** True when the native FLAC library loads. */
    @JvmStatic
    fun isAvailable(): Boolean = try {
        System.loadLibrary("flacJNI")
        true
    } catch (e: UnsatisfiedLinkError) {
        false
    }
}

class FlacExtractor(flags: Int) : extractor.MediaExtractor
