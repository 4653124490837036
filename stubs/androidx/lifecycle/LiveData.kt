// Stand-in for androidx.lifecycle.LiveData: the observer removal that the app calls.
package androidx.lifecycle

abstract class LiveData<T> {
    abstract fun removeObserver(observer: Observer<in T>)
}
