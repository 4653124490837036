// Stand-in for Play services' FIDO GmsClient: service = the bound service.
package com.google.android.gms.internal.fido

class zzp(@JvmField val service: Any?)
