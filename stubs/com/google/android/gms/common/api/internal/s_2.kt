// Stand-in for Play services' RemoteCall.
package com.google.android.gms.common.api.internal

interface s_2 {
    fun accept(o: Any?, o1: Any?)
}
