package tabsservice

import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import tabscallback.SessionCallback

interface TabsCallback : IInterface {
    companion object {
        const val descriptor = "android.support.customtabs.ICustomTabsCallback"
    }
}

interface TabsService : IInterface {
    companion object {
        const val descriptor = "android.support.customtabs.ICustomTabsService"
    }
}

// Client side of a browser's tabs service binder; each call may throw RemoteException.
class TabsServiceProxy(private val remote: IBinder) : TabsService {
    override fun asBinder() = remote

    // Opens a session for callback; true when the browser accepts it.
    fun registerCallback(callback: SessionCallback): Boolean = call(2) { it.writeStrongBinder(callback) }

    // Tells the browser the session may soon open uri, so it can preload it.
    fun preloadUrl(callback: SessionCallback, uri: Uri?, extras: Bundle?): Boolean = call(3) {
        it.writeStrongBinder(callback)
        it.writeTypedObject(uri, 0)
        it.writeTypedObject(extras, 0)
        it.writeTypedList(null as List<Bundle>?)
    }

    private fun call(code: Int, write: (Parcel) -> Unit): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(TabsService.descriptor)
            write(data)
            remote.transact(code, data, reply, 0)
            reply.readException()
            return reply.readInt() != 0
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
}
