// Stand-in for androidx.lifecycle.LiveData: holds the observers registered on it.
package androidx.lifecycle

open class LiveData<T> {
    private val observers = LinkedHashSet<Observer<in T>>()

    fun removeObserver(observer: Observer<in T>) {
        observers.remove(observer)
    }
}
