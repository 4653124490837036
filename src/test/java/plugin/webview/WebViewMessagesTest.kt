/*
 * Drives the WebView host API through the channels PluginUtils.setUpWebViewMessages registers on a
 * MessageDispatcher, encoding arguments and decoding replies with the registrar's codec. A success
 * replies with a one-item list and a failure with a three-item error list. No reply comes once the
 * channels are cleared.
 */
package plugin.webview

import android.webkit.WebView
import engine.MessageDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import webviewapi.WebViewApi
import webviewapi.WebViewRegistrar

@RunWith(RobolectricTestRunner::class)
class WebViewMessagesTest {
    private val messenger = MessageDispatcher()
    private val registrar = WebViewRegistrar(RuntimeEnvironment.getApplication())
    private val codec = registrar.getCodec()

    init {
        PluginUtils.setUpWebViewMessages(messenger, WebViewApi(registrar))
    }

    private fun send(method: String, vararg args: Any?): List<*>? {
        var reply: List<*>? = null
        // reply stays null unless the handler answers before send returns.
        messenger.send("dev.flutter.pigeon.webview_flutter_android.WebView.$method", codec.encodeMessage(args.toList())) {
            reply = codec.decodeMessage(it) as List<*>?
        }
        return reply
    }

    @Test
    fun createLoadAndReadUrl() {
        assertEquals(listOf(null), send("pigeon_defaultConstructor", 7L))
        // The constructor call stored the new WebView in the registrar under identifier 7.
        val wv = registrar.getInstance(7) as WebView
        assertEquals(listOf(null), send("loadUrl", wv, "https://example.org/", mapOf("A" to "1")))
        assertEquals(listOf("https://example.org/"), send("getUrl", wv))
        assertEquals(mapOf("A" to "1"), shadowOf(wv).lastAdditionalHttpHeaders)
    }

    @Test
    fun failingCallAndClearedChannels() {
        val error = send("getUrl", null)!!
        assertEquals(listOf("NullPointerException", 3), listOf(error[0], error.size))
        // Passing null removes the handlers.
        PluginUtils.setUpWebViewMessages(messenger, null)
        assertEquals(null, send("getUrl", null))
    }
}
