// Stand-in for Play services' Preconditions (checkNotNull as h).
package com.google.android.gms.common.internal

object E_2 {
    @JvmStatic
    fun <T> h(ref: T?): T = ref ?: throw NullPointerException("null reference")
}
