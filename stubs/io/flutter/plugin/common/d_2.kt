// Stand-in for Flutter's BasicMessageChannel.Reply.
package io.flutter.plugin.common

interface d_2<T> {
    fun f(o: T)
}
