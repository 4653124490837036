// Stand-in for Flutter's MethodCall: `a` is the method name, `b` the arguments (a Map or a JSONObject).
package io.flutter.plugin.common

import org.json.JSONObject

class p_2(@JvmField val a: String?, @JvmField val b: Any?) {
    fun a(key: String): Any? = when (b) {
        is Map<*, *> -> b[key]
        is JSONObject -> if (b.isNull(key)) null else b.opt(key)
        else -> null
    }
}
