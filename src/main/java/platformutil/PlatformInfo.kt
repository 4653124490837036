package platformutil

import android.os.Build

object PlatformInfo {
    // The API level the app runs on.
    @JvmStatic
    val sdkLevel: Int get() = Build.VERSION.SDK_INT
}
