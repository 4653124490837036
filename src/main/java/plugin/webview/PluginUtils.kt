/*
 * Collects static helpers used by the plugin: parcel decoding, guarded reflection, HTTP request
 * setup, crypto-error checks, feature and URI checks, tab-session prefetching, crash-event
 * logging, tooltips and WebView channel setup. The four reflection helpers share one pattern: they
 * return null when FaultGuard reports PluginUtils disabled, turn the expected lookup or invocation
 * exceptions into null, and hand any other throwable to FaultGuard before returning null.
 * sendUriToSession and ensureSessionConnected share TabPrefetch.session and TabPrefetch.client
 * under TabPrefetch.lock. Sending always calls ensureSessionConnected first, so the session is
 * created on first use. setUpWebViewMessages binds or clears every WebView pigeon channel on the
 * given messenger in one pass.
 */
package plugin.webview

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.platform.PigeonChannel
import bufferio.BufferedByteSource
import bufferio.ByteSource
import com.google.android.gms.common.internal.E_2
import crashreporting.CrashReporter
import fallback.FallbackCodec
import httpsource.HttpSourceFactory
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Collections
import parceldata.ParcelRecord
import platformutil.PlatformInfo
import prefetch.TabPrefetch
import safety.FaultGuard
import tabscallback.SessionCallback
import tabsservice.TabsCallback
import tabsservice.TabsService
import tabsservice.TabsServiceProxy
import tasks.IndexedTask
import tooltip.TooltipPopupHandler
import tooltip.TooltipSetter
import webfeatures.Feature
import webfeatures.FeatureRegistry
import webfeatures.NamedFeature
import webviewapi.WebViewApi
import webviewapi.WebViewMessageHandler

object PluginUtils {

    @JvmStatic
    fun wrap(source: ByteSource): BufferedByteSource {
        return BufferedByteSource(source)
    }

    @JvmStatic
    fun unmarshal(bytes: ByteArray, creator: Parcelable.Creator<*>): ParcelRecord? {
        E_2.h(creator)
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the read position at the end of the data, so it must be reset to 0 or
        // createFromParcel would read nothing.
        parcel.setDataPosition(0)
        // The cast fails with ClassCastException if the creator builds some other type, and the
        // parcel is then not recycled.
        val ret = creator.createFromParcel(parcel) as ParcelRecord?
        parcel.recycle()
        return ret
    }

    @JvmStatic
    fun loadClassSafely(name: String): Class<*>? {
        if (FaultGuard.isDisabled(PluginUtils::class.java)) {
            return null
        }
        return try {
            Class.forName(name)
        } catch (ignored: ClassNotFoundException) {
            null
        } catch (throwable: Throwable) {
            FaultGuard.report(throwable, PluginUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun createRequest(headers: Map<String?, String?>?, url: String?): HttpSourceFactory {
        val request = HttpSourceFactory(1)
        request.url = url
        request.allowRedirects = true
        request.connectTimeoutMs = 8000
        request.readTimeoutMs = 8000
        if (headers != null) {
            // Copies entries in the input map's iteration order into a fresh map, so later changes
            // to the caller's map do not reach the request.
            val mutableMap = LinkedHashMap<Any?, Any?>()
            val iterator = headers.entries.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                mutableMap.put(next.key, next.value)
            }
            request.setHeaders(mutableMap)
        }
        return request
    }

    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        if (FaultGuard.isDisabled(PluginUtils::class.java)) {
            return null
        }
        return try {
            try {
                clazz.getDeclaredMethod(methodName, *args)
            } catch (ignored: NoSuchMethodException) {
                null
            }
        } catch (throwable: Throwable) {
            FaultGuard.report(throwable, PluginUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun findPublicMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>?): Method? {
        if (FaultGuard.isDisabled(PluginUtils::class.java)) {
            return null
        }
        return try {
            try {
                clazz.getMethod(methodName, *args)
            } catch (ignored: NoSuchMethodException) {
                null
            }
        } catch (throwable: Throwable) {
            FaultGuard.report(throwable, PluginUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun getTriggerName(tableName: String, triggerType: String): String {
        return "`room_table_modification_trigger_" + tableName + "_" + triggerType + "`"
    }

    @JvmStatic
    fun invokeSafely(clazz: Class<*>, method: Method, obj: Any?, vararg args: Any?): Any? {
        if (FaultGuard.isDisabled(PluginUtils::class.java)) {
            return null
        }
        return try {
            // clazz.cast throws ClassCastException for an object of the wrong type; the outer
            // catch reports it to FaultGuard.
            val target = if (obj != null) clazz.cast(obj) else obj
            try {
                method.invoke(target, *args)
            } catch (ignored: IllegalAccessException) {
                null
            } catch (ignored: InvocationTargetException) {
                null
            }
        } catch (throwable: Throwable) {
            FaultGuard.report(throwable, PluginUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun isNotProvisionedError(error: Throwable): Boolean {
        // Matches only on SDK level 34, and only a NoSuchMethodError whose message names a missing
        // constructor of android.media.NotProvisionedException in JVM descriptor form.
        return PlatformInfo.sdkLevel == 34 && error is NoSuchMethodError && error.message != null && error.message!!.contains("Landroid/media/NotProvisionedException;.<init>(")
    }

    @JvmStatic
    fun isResourceBusyError(error: Throwable): Boolean {
        // Same test as isNotProvisionedError, but for the constructor of
        // android.media.ResourceBusyException.
        return PlatformInfo.sdkLevel == 34 && error is NoSuchMethodError && error.message != null && error.message!!.contains("Landroid/media/ResourceBusyException;.<init>(")
    }

    // True when any known feature with this name is supported; unknown names throw.
    @JvmStatic
    fun hasFeature(name: String): Boolean {
        val registry = FeatureRegistry.instance
        val features: Collection<*> = Collections.unmodifiableSet(NamedFeature.allFeatures)
        // Several features can share one name, so all matches are collected and support is checked
        // on each.
        val matching = HashSet<Feature>()
        for (candidate in features) {
            val feature = candidate as Feature
            if ((feature as NamedFeature).name == name) {
                matching.add(feature)
            }
        }
        if (matching.isEmpty()) {
            throw RuntimeException("Unknown feature " + name)
        }
        for (feature in matching) {
            val namedFeature = feature as NamedFeature
            // Support from either the platform or the provider is enough, and the first supported
            // match returns at once.
            if (namedFeature.supportedByPlatform() || namedFeature.supportedByProvider()) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isHttpUri(uri: Uri?): Boolean {
        if (uri == null || uri.scheme == null) {
            return false
        }
        val scheme = uri.scheme
        return scheme == "http" || scheme == "https"
    }

    @JvmStatic
    fun sendUriToSession(uri: Uri?) {
        // ensureSessionConnected takes and releases the lock itself, so it runs before this method
        // locks.
        ensureSessionConnected()
        TabPrefetch.lock.lock()
        val session = TabPrefetch.session
        if (session != null) {
            val bundle = Bundle()
            try {
                val service = session.b as TabsService
                val callback = session.c as SessionCallback
                (service as TabsServiceProxy).preloadUrl(callback, uri, bundle)
            }
            catch (ignored: RemoteException) {
            }
        }
        TabPrefetch.lock.unlock()
    }

    // Opens a session on the bound client once; stays unset if registration fails.
    @JvmStatic
    fun ensureSessionConnected() {
        TabPrefetch.lock.lock()
        if (TabPrefetch.session == null) {
            val client = TabPrefetch.client
            if (client != null) {
                val callback = SessionCallback()
                // Binder.attachInterface links the callback to the TabsCallback descriptor, so an
                // in-process lookup with that descriptor returns this object.
                callback.attachInterface(callback, TabsCallback.descriptor)
                Handler(Looper.getMainLooper())
                val service = client.service as TabsService
                try {
                    val registered = (service as TabsServiceProxy).registerCallback(callback)
                    // The session is stored only when registration returns true; a false result or
                    // a RemoteException leaves it null, and a later call tries again.
                    if (registered) {
                        TabPrefetch.session = android.support.v4.media.session.t_2(
                            service,
                            callback,
                            client.componentName,
                            26
                        )
                    }
                }
                catch (ignored: RemoteException) {
                }
            }
        }
        TabPrefetch.lock.unlock()
    }

    @JvmStatic
    fun logFatalEventCounts(error: FlutterError) {
        val core = CrashReporter.getInstance().core
        val counters = core.eventCounters
        // Counters are read before the task is queued, so the logged values show the state before
        // this error is processed.
        val message = "Recorded on-demand fatal events: " + counters.recordedFatalEvents.get()
        // Both count lines are logged only when debug logging is enabled for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message, null)
        }
        val droppedMessage = "Dropped on-demand fatal events: " + counters.droppedFatalEvents.get()
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", droppedMessage, null)
        }
        core.workers.common.submit(IndexedTask(9, core, error))
    }

    @JvmStatic
    fun setTooltipText(view: View, tooltipText: CharSequence?) {
        // From API 26 the platform setter handles tooltips; below that the popup handler emulates
        // them through long-click and hover listeners.
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipSetter.setTooltipText(view, tooltipText)
            return
        }

        val pending = TooltipPopupHandler.pendingHandler
        // A pending handler anchored to this view is cleared first, on both paths, so an old
        // scheduled tooltip cannot appear with stale text.
        if (pending != null && pending.anchor === view) {
            TooltipPopupHandler.setPendingHandler(null)
        }

        // TextUtils.isEmpty is true for both null and "", and either one removes the tooltip.
        if (TextUtils.isEmpty(tooltipText)) {
            val active = TooltipPopupHandler.activeHandler
            if (active != null && active.anchor === view) {
                active.hide()
            }
            // Clearing the listeners and long-clickability detaches the emulated tooltip from the
            // view.
            view.setOnLongClickListener(null)
            view.isLongClickable = false
            view.setOnHoverListener(null)
        } else {
            // The new handler is not stored here; only its construction with the view and text
            // takes place.
            TooltipPopupHandler(view, tooltipText)
        }
    }

    // Registers a handler on every WebView channel, or clears them when no api is given.
    @JvmStatic
    fun setUpWebViewMessages(binaryMessenger: BinaryMessenger, api: WebViewApi?) {
        val registrar = api?.registrar
        // With an api, its registrar's codec is used, or the fallback codec if it has no
        // registrar; without an api the fallback codec is used too, and all channels share this
        // codec.
        val messageCodec = if (api != null && registrar != null) registrar.getCodec() else FallbackCodec(1)

        // The integer given to each WebViewMessageHandler differs per channel and does not follow
        // the order of registration (goForward gets 11, canGoBack 12), so it cannot be worked out
        // from position.
        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_defaultConstructor", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 0) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.settings", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 2) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadData", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 6) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadDataWithBaseUrl", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 7) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadUrl", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 8) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.postUrl", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 9) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.getUrl", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 10) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.canGoBack", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 12) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.canGoForward", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 13) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.goBack", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 14) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.goForward", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 11) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.reload", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 15) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.clearCache", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 16) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.evaluateJavascript", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 17) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.getTitle", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 18) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebContentsDebuggingEnabled", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 19) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebViewClient", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 20) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.addJavaScriptChannel", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 21) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.removeJavaScriptChannel", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 22) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setDownloadListener", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 1) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebChromeClient", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 3) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setBackgroundColor", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 4) else null)

        PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.destroy", messageCodec, null, 7)
            .setMessageHandler(if (api != null) WebViewMessageHandler(api, 5) else null)

    }

}
