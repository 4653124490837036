// Stand-in for media3's decoder CryptoInfo: i = the framework CryptoInfo.
package androidx.work

import android.media.MediaCodec

class b_2(@JvmField val i: MediaCodec.CryptoInfo)
