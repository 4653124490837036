package prefetch

import android.content.ComponentName
import android.support.v4.media.session.t_2
import java.util.concurrent.locks.ReentrantLock
import tabsservice.TabsService

// A custom-tabs client bound to a browser's tabs service.
class TabsClient(@JvmField val service: TabsService, @JvmField val componentName: ComponentName)

// Shared prefetch state: the bound client (set once the service connects) and the session opened on it.
object TabPrefetch {
    @JvmField val lock = ReentrantLock()
    @JvmField var session: t_2? = null
    @JvmField var client: TabsClient? = null
}
