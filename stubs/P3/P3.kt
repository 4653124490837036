// Stand-in for Play services' Fido2ApiClient (a_2) and its pending-intent callback (b_2, a = the task source it holds; nothing completes it).
package P3

import com.google.android.gms.tasks.TaskCompletionSource

class a_2

class b_2(@JvmField val a: TaskCompletionSource<*>)
