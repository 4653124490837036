// Stand-in for a browser's custom-tabs service binder (ICustomTabsService.Stub): newSession (2) accepts a callback
// binder that speaks the tabs-callback interface; mayLaunchUrl (3) records the uri for a known session.
package android.support.customtabs

import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Parcel

class BrowserTabsService : Binder() {
    @JvmField val sessions = ArrayList<IBinder>()
    @JvmField val preloads = ArrayList<Uri?>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 2 && code != 3) return super.onTransact(code, data, reply, flags)
        data.enforceInterface("android.support.customtabs.ICustomTabsService")
        val callback = data.readStrongBinder()
        val ok = if (code == 2) {
            (callback?.interfaceDescriptor == "android.support.customtabs.ICustomTabsCallback").also { if (it) sessions.add(callback!!) }
        } else {
            (callback in sessions).also { if (it) preloads.add(data.readTypedObject(Uri.CREATOR)) }
        }
        reply?.writeNoException()
        reply?.writeInt(if (ok) 1 else 0)
        return true
    }
}
