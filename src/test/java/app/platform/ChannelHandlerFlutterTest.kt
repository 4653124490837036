/*
 * Tests the ChannelHandler paths reached from Flutter channels. These are an intent method handler
 * that launches activities, broadcasts and services from argument maps, plus Bundle conversion
 * helpers and parsers for SystemChrome strings and JSON. They also include the flutter/platform
 * channel, reply bookkeeping on the settings channel, and video-player message maps. Calls are
 * made either directly or by encoding a method call and sending it through a MessageDispatcher.
 * Effects are read back from Robolectric shadows of the application.
 */
package app.platform

import android.content.Intent
import android.content.pm.*
import engine.MessageDispatcher
import io.flutter.plugin.common.*
import org.json.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import platformchannel.*
import platformchannel.SystemUiOverlay.*
import java.util.concurrent.ConcurrentLinkedQueue

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerFlutterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Receiver for the static parser calls in systemChromeParsers.
     */
    private val h0 = ChannelHandler(0, false)

    // Reply of an intent handler: the result, [details, code, message] or "notImpl".
    private fun call(method: String, args: Map<String, Any?>, withContext: Boolean = true): Any? {
        // "none" tells a missing reply apart from a null result.
        var reply: Any? = "none"
        // Without a context, calls that would start or query something reply with null or false,
        // as intentErrorsAndNoContext checks.
        ChannelHandler(IntentSender(null, if (withContext) app else null)).onMethodCall(p_2(method, args), object : q_2 {
            override fun a(result: Any?) { reply = result }
            override fun b(details: Any?, code: String, message: String?) { reply = listOf(details, code, message) }
            override fun c() { reply = "notImpl" }
        })
        return reply
    }

    @Test fun launchThroughTheIntentChannelCarriesExtras() {
        val m = MessageDispatcher()
        val codec = StandardMethodCodec.INSTANCE
        t_2(m, "intent", codec, null).b(ChannelHandler(IntentSender(null, app)))
        var reply: List<Any?>? = null
        // "action_view" expands to ACTION_VIEW; "sizes" appears in both maps, and the assertions
        // show the array from arrayArguments replacing the scalar 0.
        m.send("intent", codec.encodeMethodCall(p_2("LAUNCH", mapOf("action" to "action_view", "data" to "https://e.com/a", "flags" to 0x20,
            "arguments" to mapOf("noteId" to 42, "title" to "Groceries", "pinned" to true, "meta" to mapOf("rev" to 3), "sizes" to 0),
            "arrayArguments" to mapOf("tags" to listOf("home", "weekly"), "sizes" to listOf(1, 2, 3)),
            "package" to "com.ex", "componentName" to "com.ex.Main")))) { reply = codec.decodeEnvelope(it) }
        // A successful call replies with the envelope [null].
        assertEquals(listOf(null), reply)
        val i = shadowOf(app).nextStartedActivity
        // FLAG_ACTIVITY_NEW_TASK is added to the given flags, and the package reads back as null
        // even though one was sent.
        assertEquals(listOf(Intent.ACTION_VIEW, "https://e.com/a", Intent.FLAG_ACTIVITY_NEW_TASK or 0x20, null), listOf(i.action, i.dataString, i.flags, i.`package`))
        // The nested "meta" map arrives as a Bundle extra.
        assertEquals(listOf(42, "Groceries", true, 3), listOf(i.getIntExtra("noteId", 0), i.getStringExtra("title"), i.getBooleanExtra("pinned", false), i.getBundleExtra("meta")!!.getInt("rev")))
        assertArrayEquals(arrayOf("home", "weekly"), i.getStringArrayExtra("tags"))
        assertArrayEquals(intArrayOf(1, 2, 3), i.getIntArrayExtra("sizes")) // the array value wins
    }

    @Test fun chooserBroadcastServiceAndParsedUri() {
        // The chooser wraps the built intent in EXTRA_INTENT, and "settings" expands to
        // android.settings.SETTINGS.
        assertNull(call("launchChooser", mapOf("action" to "settings", "chooserTitle" to "Pick")))
        val chosen = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals("android.settings.SETTINGS", chosen!!.action)
        assertNull(call("sendBroadcast", mapOf("action" to "a.B", "type" to "text/plain")))
        assertEquals("text/plain", shadowOf(app).broadcastIntents.last().type)
        assertNull(call("sendService", mapOf("action" to "a.S", "package" to "com.ex")))
        assertEquals("com.ex", shadowOf(app).nextStartedService.`package`)
        // An intent: URI is parsed, and its action is used for the started activity.
        assertNull(call("parseAndLaunch", mapOf("uri" to "intent://h/p#Intent;scheme=geo;action=a.P;end")))
        assertEquals("a.P", shadowOf(app).nextStartedActivity.action)
    }

    @Test fun resolvesRegisteredActivity() {
        val args = mapOf("action" to "action_voice")
        // While nothing handles ACTION_VOICE_COMMAND, "action_voice" cannot resolve and
        // getResolvedActivity gives null.
        assertEquals(false, call("canResolveActivity", args))
        assertNull(call("getResolvedActivity", args))
        val info = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { name = "x.V"; packageName = "com.ex" }
            nonLocalizedLabel = "Voice"
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VOICE_COMMAND), info)
        assertEquals(true, call("canResolveActivity", args))
        // The resolved map carries the activity name, package and label registered above.
        assertEquals(mapOf("activityName" to "x.V", "packageName" to "com.ex", "appName" to "Voice"),
            call("getResolvedActivity", args))
    }

    @Test fun intentErrorsAndNoContext() {
        // An unknown method is reported as not implemented, and a URI that cannot be parsed gives
        // code parse_error. A float extra gives code "error" with "Unsupported type 1.5".
        assertEquals("notImpl", call("open", mapOf()))
        assertEquals("parse_error", (call("parseAndLaunch", mapOf("uri" to "intent:#Intent;action=x")) as List<*>)[1])
        assertEquals(listOf(null, "error", "Unsupported type 1.5"), call("launch", mapOf("arguments" to mapOf("f" to 1.5f))))
        // Without a context nothing is launched or broadcast, and resolving reports false.
        assertNull(call("launch", mapOf("action" to "a.B"), false))
        assertNull(call("sendBroadcast", mapOf("action" to "a.B"), false))
        assertEquals(false, call("canResolveActivity", mapOf("action" to "a.B"), false))
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
    }

    @Test fun bundlesFromArgumentMaps() {
        // Longs stay Long, lists of Integer or String become array lists, and nested maps become
        // Bundles.
        val b = ChannelHandler.toBundle(mapOf("l" to 2L, "ints" to arrayListOf(3), "strs" to arrayListOf("a", null), "m" to mapOf("k" to "v")))
        assertEquals(2L, b.getLong("l"))
        assertEquals(arrayListOf(3), b.getIntegerArrayList("ints"))
        assertEquals(arrayListOf("a", null), b.getStringArrayList("strs"))
        assertEquals("v", b.getBundle("m")!!.getString("k"))
        // Each list becomes a primitive or String array.
        val a = ChannelHandler.toArrayBundle(mapOf("z" to arrayListOf(true), "s" to arrayListOf("q")))
        assertArrayEquals(booleanArrayOf(true), a.getBooleanArray("z"))
        assertArrayEquals(arrayOf("q"), a.getStringArray("s"))
        assertFalse(ChannelHandler.isListOf(String::class.java, listOf("a")))
        // A null value, a map key that is not a String, or a value that is not a list in an array
        // bundle each throw UnsupportedOperationException.
        for (bad in listOf<() -> Any>({ ChannelHandler.toBundle(mapOf("n" to null)) },
            { ChannelHandler.toBundle(mapOf("m" to mapOf(1 to "v"))) }, { ChannelHandler.toArrayBundle(mapOf("i" to 1)) }))
            assertThrows(UnsupportedOperationException::class.java) { bad() }
    }

    @Test fun systemChromeParsers() {
        // Prefixes each name with "DeviceOrientation." before parsing; an empty list gives -1.
        fun o(vararg s: String) = ChannelHandler.parseDeviceOrientations(h0, JSONArray(s.map { "DeviceOrientation.$it" }))
        assertEquals(12, o("portraitUp", "portraitDown"))
        assertEquals(9, o("portraitDown", "landscapeLeft"))
        assertEquals(-1, o())
        // Overlays come back in input order.
        assertEquals(listOf(BOTTOM_OVERLAYS, TOP_OVERLAYS), ChannelHandler.parseSystemUiOverlays(h0,
            JSONArray(listOf("SystemUiOverlay.bottom", "SystemUiOverlay.top"))))
        assertEquals(3, ChannelHandler.parseSystemUiMode(h0, "SystemUiMode.immersiveSticky"))
        assertEquals(4, ChannelHandler.parseSystemUiMode(h0, "SystemUiMode.edgeToEdge"))
        // Missing fields read as null, except statusBarIconBrightness, which reads 0;
        // "Brightness.dark" reads 2.
        val st = ChannelHandler.parseSystemUiStyle(h0, JSONObject("""{"statusBarColor":5,"systemNavigationBarIconBrightness":"Brightness.dark"}"""))
        assertEquals(listOf(5, 0, null, 2), listOf(st.statusBarColor, st.statusBarIconBrightness, st.systemStatusBarContrastEnforced, st.systemNavigationBarIconBrightness))
        // Unknown names, and null, throw NoSuchFieldException with the text "No such <type>:
        // <value>".
        assertEquals("No such DeviceOrientation: DeviceOrientation.up", assertThrows(NoSuchFieldException::class.java) { o("up") }.message)
        assertThrows(NoSuchFieldException::class.java) { ChannelHandler.parseSystemUiOverlays(h0, JSONArray(listOf("x"))) }
        assertEquals("No such SystemUiMode: null", assertThrows(NoSuchFieldException::class.java) { ChannelHandler.parseSystemUiMode(h0, null) }.message)
    }

    @Test fun platformChannelAnswersSystemChromeCalls() {
        val m = MessageDispatcher()
        ChannelHandler(m)
        fun send(method: String, args: Any?): JSONArray? {
            var r: JSONArray? = null
            m.send("flutter/platform", n_2.a.encodeMethodCall(p_2(method, args))) { r = n_2.a.decodeEnvelope(it) }
            return r
        }
        // A handled call replies with an array whose first element is null.
        assertTrue(send("SystemChrome.setEnabledSystemUIMode", "SystemUiMode.leanBack")!!.isNull(0))
        val err = send("SystemChrome.setEnabledSystemUIOverlays", JSONArray(listOf("SystemUiOverlay.left")))!!
        // An unknown overlay gives an error envelope holding code "error" and the parser's
        // message.
        assertEquals(listOf("error", "No such SystemUiOverlay: SystemUiOverlay.left"), listOf(err[0], err[1]))
        // A string where an array is expected also produces an error.
        assertEquals("error", send("SystemChrome.setPreferredOrientations", "DeviceOrientation.portraitUp")!![0])
        // send returns null for SystemNavigator.pop.
        assertNull(send("SystemNavigator.pop", null))
    }

    @Test fun settingsReplyRemovesSentConfiguration() {
        val c1 = SentConfiguration(1)
        val c2 = SentConfiguration(2)
        val holder = android.support.v4.media.session.t_2(16, false).apply { b = ConcurrentLinkedQueue(listOf(c1, c2)) }
        // Each reply removes its own configuration from the queue, first c1 and then c2.
        ChannelHandler(5, holder, c1).f(null)
        assertEquals(listOf(c2), (holder.b as ConcurrentLinkedQueue<*>).toList())
        ChannelHandler(5, holder, c2).f(null)
        assertTrue((holder.b as ConcurrentLinkedQueue<*>).isEmpty())
        // Across both replies, exactly one line is logged to SettingsChannel.
        assertEquals(listOf("The queue becomes empty after removing config generation 1"),
            ShadowLog.getLogsForTag("SettingsChannel").map { it.msg })
    }

    @Test fun playerMessages() {
        // viewId 3 comes back as 3L.
        val loop = ChannelHandler.fromLoopingMap(mapOf("viewId" to 3, "isLooping" to true))
        assertEquals(listOf(3L, true), listOf(loop.attribute, loop.secondAttribute))
        // A Long volume of 2 is widened to 2.0, and viewId stays 4L.
        assertEquals(mapOf("viewId" to 4L, "volume" to 2.0), ChannelHandler.fromVolumeMap(mapOf("viewId" to 4L, "volume" to 2L)).toVolumeMap())
        // Without a viewId, the volume map still carries 0.5.
        assertEquals(0.5, ChannelHandler.fromVolumeMap(mapOf("volume" to 0.5)).toVolumeMap()["volume"])
    }
}
