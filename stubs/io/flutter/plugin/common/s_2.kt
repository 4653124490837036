// Stand-in for Flutter's MethodChannel.Result: `a` answers success, `b(details, code, message)` an error.
package io.flutter.plugin.common

interface s_2 {
    fun a(result: Any?)
    fun b(details: Any?, code: String, message: String?)
}
