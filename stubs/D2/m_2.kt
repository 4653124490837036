// Stand-in for the Facebook SDK's AppEventsLoggerImpl: events wait in c for an upload that the stand-in never does.
package D2

import android.content.Context
import android.os.Bundle

class m_2(context: Context, applicationId: String?) {
    @JvmField val c = ArrayList<Pair<String, Bundle?>>()

    // logEventImplicitly
    fun f(eventName: String, parameters: Bundle?) {
        c.add(eventName to parameters)
    }
}
