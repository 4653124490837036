// Stand-in for kotlinx's NULL symbol.
package V6

class q_2 {
    companion object {
        @JvmField val a = Any()
    }
}
