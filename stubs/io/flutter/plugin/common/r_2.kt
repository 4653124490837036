// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package io.flutter.plugin.common

interface r_2 {
    fun onMethodCall(call: p_2, result: s_2)
}
