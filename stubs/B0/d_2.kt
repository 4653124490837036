// Stand-in for media3's RtspMediaSource.RtspPlaybackException.
package B0

import java.io.IOException

open class d_2(message: String, cause: Throwable?) : IOException(message, cause)
