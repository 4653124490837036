package tabscallback

import android.os.Binder
import tabsservice.TabsCallback

// The binder the browser calls back on for one custom-tabs session; the callbacks are not acted on.
class SessionCallback : Binder(), TabsCallback {
    override fun asBinder() = this
}
