// Stand-in for androidx WindowInsetsCompat (obfuscated I.V); c() is toWindowInsetsCompat(insets, view).
package I

import android.view.View
import android.view.WindowInsets

class V private constructor(@JvmField val insets: WindowInsets) {
    companion object {
        @JvmStatic
        fun c(insets: WindowInsets, view: View?): V = V(insets)
    }
}
