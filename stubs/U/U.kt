// Stand-in for a staged state family of unknown library: c0_2 the base (a = stage), d0_2.b the initial state,
// V a replaceable state, d_2 a staged state, T_2 a terminal state.
package U

abstract class c0_2(@JvmField val a: Int)

class d0_2 private constructor() : c0_2(0) {
    companion object {
        @JvmField val b = d0_2()
    }
}

class V(a: Int) : c0_2(a)

class d_2(a: Int) : c0_2(a)

class T_2(a: Int) : c0_2(a)
