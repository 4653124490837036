// Stand-in for kotlinx's StateFlowImpl: a holds the value (V6.q_2.a for null), e is compareAndSet.
package U6

import V6.q_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class B_2(initial: Any?) {
    @Volatile @JvmField var a: Any? = initial ?: q_2.a

    // Compares by equals; an equal update counts as done.
    fun e(expect: Any?, update: Any?): Boolean = synchronized(this) {
        val cur = a
        if (cur != (expect ?: q_2.a)) return false
        a = update ?: q_2.a
        true
    }

    companion object {
        @JvmField
        val e: AtomicReferenceFieldUpdater<B_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(B_2::class.java, Any::class.java, "a")
    }
}
