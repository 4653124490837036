// Stand-in for firebase-encoders-json: JsonDataEncoderBuilder's options (d_2: a object encoders, b value encoders,
// c fallback encoder, d ignoreNullValues), an encoder (f_2) and JsonValueObjectEncoderContext (e_2).
package S4

import android.util.JsonWriter
import java.io.Writer

class d_2(@JvmField val a: Map<Class<*>, f_2>, @JvmField val b: Map<Class<*>, f_2>, @JvmField val c: f_2?, @JvmField val d: Boolean)

// An object encoder adds fields with ctx.g(name, value); a value encoder writes one value to ctx.b.
fun interface f_2 {
    fun a(o: Any, ctx: e_2)
}

class e_2(w: Writer, private val objects: Map<Class<*>, f_2>, private val values: Map<Class<*>, f_2>,
          private val fallback: f_2?, private val ignoreNulls: Boolean) {
    @JvmField val b = JsonWriter(w)

    // Adds a value.
    fun h(o: Any?): e_2 {
        when (o) {
            null -> b.nullValue()
            is String -> b.value(o)
            is Boolean -> b.value(o)
            is Number -> b.value(o)
            is Map<*, *> -> { b.beginObject(); o.forEach { (k, v) -> g(k.toString(), v) }; b.endObject() }
            is Collection<*> -> { b.beginArray(); o.forEach { h(it) }; b.endArray() }
            else -> {
                val v = values[o.javaClass]
                if (v != null) v.a(o, this) else {
                    val enc = objects[o.javaClass] ?: fallback
                        ?: throw IllegalStateException("Couldn't find encoder for type ${o.javaClass.name}")
                    b.beginObject(); enc.a(o, this); b.endObject()
                }
            }
        }
        return this
    }

    // Adds a named field.
    fun g(name: String, o: Any?): e_2 {
        if (o == null && ignoreNulls) return this
        b.name(name)
        return h(o)
    }

    // Nested objects close as they are written, so nothing is left pending.
    fun j() {}
}
