// Stand-in for types of an unknown library: a source (g0_2, a = its elements), the element list it opens to (r_2, via J_2.o),
// and a result record (d0_2: d the elements, f a c0_2).
package X3

class g0_2(@JvmField val a: List<*>)

class r_2(@JvmField val a: List<*>) {
    fun f(): List<*> = a
}

class J_2 {
    companion object {
        @JvmStatic
        fun o(src: g0_2): Any? = r_2(src.a)
    }
}

class c0_2

class d0_2 {
    @JvmField var d: List<*>? = null
    @JvmField var f: c0_2? = null
}
