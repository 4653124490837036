// Stand-in for Play services' IFido2AppService: zzc = getRegisterPendingIntent(callback, options).
package com.google.android.gms.internal.fido

interface zzs {
    fun zzc(callback: P3.b_2, options: Q3.y_2)
}
