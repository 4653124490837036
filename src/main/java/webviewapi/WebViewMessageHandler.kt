/*
 * Routes one WebView channel message to WebViewApi according to the handler number fixed at
 * construction. The message is an argument list, usually with the target WebView first, and each
 * case casts the remaining elements to the types its operation takes. Ordinary results go back as
 * a one-element list and thrown errors as a three-element list. The evaluateJavascript case
 * returns early and replies later from its callback.
 */
package webviewapi

import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.platform.PigeonChannel

/**
 * Answers the WebView channel with handler number n: takes the argument list, calls the matching
 * operation of api and replies [result], or [error class, message, details] when it throws.
 */
class WebViewMessageHandler(private val api: WebViewApi, private val n: Int) : PigeonChannel.MessageHandler {
    /**
     * The casts of the message and of the headers map to generic types cannot be checked at run
     * time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: (Any?) -> Unit) {
        // This cast runs before the try, so a message that is not a list throws to the caller and
        // gets no error reply.
        val a = message as List<Any?>
        val result = try {
            // This is null in cases 0 and 19, where the first argument is an id or a Boolean;
            // elsewhere wv!! on a non-WebView throws, and the catch turns that into an error
            // reply.
            val wv = a[0] as? WebView
            when (n) {
                // Cases 0 and 2 register the new object under the identifier sent from Dart; a
                // null registrar throws and is replied as an error.
                0 -> api.registrar!!.addDartCreatedInstance(api.pigeon_defaultConstructor(), (a[0] as Number).toLong())
                1 -> api.setDownloadListener(wv!!, a[1] as DownloadListener?)
                2 -> api.registrar!!.addDartCreatedInstance(api.settings(wv!!), (a[1] as Number).toLong())
                3 -> api.setWebChromeClient(wv!!, a[1] as WebChromeClient?)
                4 -> api.setBackgroundColor(wv!!, (a[1] as Number).toLong())
                5 -> api.destroy(wv!!)
                6 -> api.loadData(wv!!, a[1] as String, a[2] as String?, a[3] as String?)
                7 -> api.loadDataWithBaseUrl(wv!!, a[1] as String?, a[2] as String, a[3] as String?, a[4] as String?, a[5] as String?)
                8 -> api.loadUrl(wv!!, a[1] as String, a[2] as Map<String, String>)
                9 -> api.postUrl(wv!!, a[1] as String, a[2] as ByteArray)
                10 -> api.getUrl(wv!!)
                11 -> api.goForward(wv!!)
                12 -> api.canGoBack(wv!!)
                13 -> api.canGoForward(wv!!)
                14 -> api.goBack(wv!!)
                15 -> api.reload(wv!!)
                16 -> api.clearCache(wv!!, a[1] as Boolean)
                // Replies later, from the script's callback.
                17 -> return api.evaluateJavascript(wv!!, a[1] as String) { reply(listOf(it)) }
                18 -> api.getTitle(wv!!)
                19 -> api.setWebContentsDebuggingEnabled(a[0] as Boolean)
                20 -> api.setWebViewClient(wv!!, a[1] as WebViewClient?)
                21 -> api.addJavaScriptChannel(wv!!, a[1] as JavaScriptChannel)
                22 -> api.removeJavaScriptChannel(wv!!, a[1] as String)
                else -> throw IllegalStateException("No WebView operation $n")
            }
        } catch (t: Throwable) {
            // Returning here keeps the success reply below from also being sent; a throwable with
            // no cause gives "Cause: null".
            return reply(listOf(t.javaClass.simpleName, t.toString(), "Cause: ${t.cause}"))
        }
        // Operations that return nothing yield Unit, which is sent as [null]; getUrl or canGoBack
        // send [value].
        reply(listOf(if (result == Unit) null else result))
    }
}
