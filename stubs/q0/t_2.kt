// Stand-in for media3's Util: a = SDK_INT.
package q0

import android.os.Build

class t_2 {
    companion object {
        @JvmField val a = Build.VERSION.SDK_INT
    }
}
