// Stand-in for WorkManager's Operation (x_2) and its states SUCCESS (w_2), FAILURE (u_2) and IN_PROGRESS (x_2.r).
package androidx.work

import workstate.OperationState

interface x_2 {
    companion object {
        @JvmField
        val r: OperationState = object : OperationState() {}
    }
}

class w_2 : OperationState()

class u_2(@JvmField val a: Throwable) : OperationState()
