// Stand-in for androidx.lifecycle.MutableLiveData: h posts a value, which is kept in value.
package androidx.lifecycle

class C_2<T> {
    @Volatile
    @JvmField
    var value: T? = null

    fun h(value: T) {
        this.value = value
    }
}
