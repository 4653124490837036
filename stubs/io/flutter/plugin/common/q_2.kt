// Stand-in for the Flutter result that replies are cast to: a result that can also answer not-implemented (`c`).
package io.flutter.plugin.common

interface q_2 : s_2 {
    fun c()
}
