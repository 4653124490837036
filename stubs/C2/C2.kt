// Stand-in for the Facebook SDK's FacebookSdk (w_2) and UserSettingsManager (M_2).
package C2

import android.app.ActivityThread
import android.content.Context

class w_2 {
    companion object {
        // The application context.
        @JvmStatic
        fun a(): Context = ActivityThread.currentApplication()
    }
}

class M_2 {
    companion object {
        // Auto-logging of app events: on unless the user setting turns it off.
        @JvmStatic
        fun c(): Boolean = w_2.a().getSharedPreferences("com.facebook.sdk.USER_SETTINGS", 0)
            .getBoolean("auto_log_app_events_enabled", true)
    }
}
