// Stand-in for Play services' TaskCompletionSource.
package com.google.android.gms.tasks

class TaskCompletionSource<T>
