/*
 * Wraps Android intent work for a caller that may hold only an application context: buildIntent
 * assembles an Intent from optional parts, and launch, startService and getResolvedActivity act on
 * it. Each method first needs context set and otherwise logs and returns without acting, so
 * context has to be assigned before any call; activity, when set, is used only for launching.
 */
package app.platform

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

/** Builds intents and starts, broadcasts or resolves them through [activity] or [context]. */
class IntentSender(@JvmField var activity: Activity?, @JvmField var context: Context?) {

    fun buildIntent(action: String?, flags: Int?, category: String?, data: Uri?, arguments: Bundle,
                    packageName: String?, componentName: ComponentName?, type: String?): Intent? {
        if (context == null) {
            Log.wtf(TAG, "Trying to build an intent before the applicationContext was initialized.")
            return null
        }
        val intent = Intent()
        if (action != null) intent.setAction(action)
        if (flags != null) intent.addFlags(flags)
        if (!TextUtils.isEmpty(category)) intent.addCategory(category)
        // On Intent, setData and setType each clear the other, so when both are given only
        // setDataAndType keeps them together.
        if (data != null && type == null) intent.setData(data)
        if (type != null && data == null) intent.setType(type)
        if (type != null && data != null) intent.setDataAndType(data, type)
        intent.putExtras(arguments)
        // componentName is applied only together with a non-empty package name; given alone it is
        // ignored.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName)
            if (componentName != null) intent.setComponent(componentName)
        }
        return intent
    }

    /** Starts the activity from [activity], else from [context] as a new task. */
    fun launch(intent: Intent?) {
        // Copied into locals because the fields are mutable, which lets the null checks below
        // hold.
        val context = context
        if (context == null || intent == null) {
            Log.wtf(TAG, "Trying to send an intent before the applicationContext was initialized.")
            return
        }
        Log.v(TAG, "Sending intent $intent")
        val activity = activity
        if (activity != null) {
            activity.startActivity(intent)
        } else {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    fun startService(intent: Intent?) {
        val context = context
        if (context == null || intent == null) {
            Log.wtf(TAG, "Trying to start service before the applicationContext was initialized.")
            return
        }
        context.startService(intent)
    }

    /** The activity that would handle [intent], or null when none does. */
    fun getResolvedActivity(intent: Intent?): Map<String, Any?>? {
        val context = context
        if (context == null || intent == null) {
            Log.wtf(TAG, "Trying to resolve an activity before the applicationContext was initialized.")
            return null
        }
        val pm = context.packageManager
        // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, the ones
        // an implicit startActivity could reach.
        val info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) ?: return null
        return hashMapOf("activityName" to info.activityInfo.name,
            "packageName" to info.activityInfo.packageName,
            "appName" to info.loadLabel(pm).toString())
    }

    companion object {
        private const val TAG = "IntentSender"
    }
}
