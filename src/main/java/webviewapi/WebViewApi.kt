/*
 * Bridges Dart and an Android WebView. The registrar maps instances and numeric identifiers both
 * ways, and its codec encodes a known instance by its identifier and decodes that identifier back
 * through getInstance. WebViewApi forwards each requested operation to the WebView it is given.
 * JavaScriptChannel passes page-script messages on to a Kotlin callback.
 */
package webviewapi

import android.content.Context
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import fallback.FallbackCodec
import io.flutter.plugin.common.MessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.IdentityHashMap

/**
 * Pigeon proxy-API registrar: keeps the instances shared with Dart under their identifiers, and its
 * codec sends a registered instance as its identifier (type 128).
 */
class WebViewRegistrar(@JvmField val context: Context) {
    /**
     * Maps identifier to instance. addDartCreatedInstance fills this map and identifiers together.
     */
    private val instances = HashMap<Long, Any>()
    /**
     * Keyed by identity rather than equals, so two equal but distinct objects keep separate
     * identifiers.
     */
    private val identifiers = IdentityHashMap<Any, Long>()
    private val codec = object : FallbackCodec(1) {
        override fun writeValue(out: ByteArrayOutputStream, value: Any?) {
            // A value not registered here, null included, falls through to the fallback codec's
            // own encoding.
            val id = value?.let { identifiers[it] }
            if (id == null) return super.writeValue(out, value)
            // Writes the type byte, then the identifier as the eight bytes from putLong.
            out.write(128)
            writeNum(out, 8) { it.putLong(id) }
        }

        // Type 128 reads a long and looks it up; an unknown identifier decodes as null.
        override fun readValueOfType(type: Int, buffer: ByteBuffer): Any? =
            if (type == 128) getInstance(buffer.getLong()) else super.readValueOfType(type, buffer)
    }

    fun getCodec(): MessageCodec<Any?> = codec

    // Registers an instance that Dart created under the identifier Dart chose.
    fun addDartCreatedInstance(instance: Any, identifier: Long) {
        // Registering an identifier again replaces its entry here, while the earlier instance
        // keeps its own entry in identifiers.
        instances[identifier] = instance
        identifiers[instance] = identifier
    }

    fun getInstance(identifier: Long): Any? = instances[identifier]
}

// A named channel that page scripts post messages to.
class JavaScriptChannel(@JvmField val name: String, private val onMessage: (String) -> Unit) {
    /**
     * This annotation makes postMessage callable from page JavaScript through the object
     * registered by addJavascriptInterface.
     */
    @JavascriptInterface
    fun postMessage(message: String) = onMessage(message)
}

// Performs the WebView operations that Dart asks for.
open class WebViewApi(@JvmField val registrar: WebViewRegistrar?) {
    /**
     * Needs a non-null registrar; the !! throws NullPointerException otherwise.
     */
    open fun pigeon_defaultConstructor(): WebView = WebView(registrar!!.context)
    open fun settings(wv: WebView): WebSettings = wv.settings
    open fun loadData(wv: WebView, data: String, mimeType: String?, encoding: String?) = wv.loadData(data, mimeType, encoding)
    open fun loadDataWithBaseUrl(wv: WebView, baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) =
        wv.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    open fun loadUrl(wv: WebView, url: String, headers: Map<String, String>) = wv.loadUrl(url, headers)
    open fun postUrl(wv: WebView, url: String, data: ByteArray) = wv.postUrl(url, data)
    open fun getUrl(wv: WebView): String? = wv.url
    open fun canGoBack(wv: WebView) = wv.canGoBack()
    open fun canGoForward(wv: WebView) = wv.canGoForward()
    open fun goBack(wv: WebView) = wv.goBack()
    open fun goForward(wv: WebView) = wv.goForward()
    open fun reload(wv: WebView) = wv.reload()
    open fun clearCache(wv: WebView, includeDiskFiles: Boolean) = wv.clearCache(includeDiskFiles)
    /**
     * The script's result string, which may be null, is handed to callback when the WebView
     * delivers it.
     */
    open fun evaluateJavascript(wv: WebView, script: String, callback: (String?) -> Unit) =
        wv.evaluateJavascript(script, ValueCallback { callback(it) })
    open fun getTitle(wv: WebView): String? = wv.title
    open fun setWebContentsDebuggingEnabled(enabled: Boolean) = WebView.setWebContentsDebuggingEnabled(enabled)
    /**
     * A null client is replaced by a plain WebViewClient, so page navigation stays inside this
     * WebView.
     */
    open fun setWebViewClient(wv: WebView, client: WebViewClient?) = wv.setWebViewClient(client ?: WebViewClient())
    /**
     * Page scripts see the channel as a global object named channel.name.
     */
    open fun addJavaScriptChannel(wv: WebView, channel: JavaScriptChannel) = wv.addJavascriptInterface(channel, channel.name)
    open fun removeJavaScriptChannel(wv: WebView, name: String) = wv.removeJavascriptInterface(name)
    open fun setDownloadListener(wv: WebView, listener: DownloadListener?) = wv.setDownloadListener(listener)
    open fun setWebChromeClient(wv: WebView, client: WebChromeClient?) = wv.setWebChromeClient(client)
    /**
     * toInt keeps the low 32 bits, the ARGB value; for example, 0xFF000000L becomes -16777216,
     * opaque black.
     */
    open fun setBackgroundColor(wv: WebView, color: Long) = wv.setBackgroundColor(color.toInt())
    open fun destroy(wv: WebView) = wv.destroy()
}
