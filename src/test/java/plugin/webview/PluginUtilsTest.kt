/*
 * Checks PluginUtils helpers one area at a time: prefetching a URI through a shared custom-tabs
 * session, FaultGuard-wrapped reflection, logging of fatal-event counters, WebView feature checks
 * and tooltips, parcel unmarshalling, request building, buffered reading, trigger names and a
 * resource-busy error check that depends on the SDK level. Several tests touch process-wide
 * statics (TabPrefetch's session and client, FaultGuard's disabled set, the crash reporter,
 * Build.VERSION.SDK_INT). They reset these first or restore them in finally blocks.
 */
package plugin.webview

import android.content.ComponentName
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.support.customtabs.BrowserTabsService
import android.util.Log
import android.view.View
import bufferio.ByteSource
import crashreporting.CrashReporter
import io.flutter.plugins.firebase.crashlytics.FlutterError
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import parceldata.ParcelRecord
import prefetch.TabPrefetch
import safety.FaultGuard
import prefetch.TabsClient
import tabsservice.TabsServiceProxy

/**
 * A one-string record for smallHelpers; CREATOR reads back what writeToParcel wrote, a null string
 * included.
 */
class Rec(val s: String?) : ParcelRecord {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(s)

    companion object CREATOR : Parcelable.Creator<Rec> {
        override fun createFromParcel(p: Parcel) = Rec(p.readString())
        override fun newArray(size: Int) = arrayOfNulls<Rec>(size)
    }
}

@RunWith(RobolectricTestRunner::class)
class PluginUtilsTest {
    private fun connect(service: Binder) {
        // Clearing the cached session makes the next sendUriToSession open one on the client built
        // from this binder.
        TabPrefetch.session = null
        TabPrefetch.client = TabsClient(TabsServiceProxy(service), ComponentName("browser", "browser.Tabs"))
    }

    @Test
    fun prefetchThroughOneSession() {
        val browser = BrowserTabsService()
        connect(browser)
        val uri = Uri.parse("https://example.org/a")
        PluginUtils.sendUriToSession(uri)
        PluginUtils.sendUriToSession(uri)
        assertEquals(listOf(uri, uri), browser.preloads)
        // Two sends of the same URI reach the browser twice over one session.
        assertEquals(1, browser.sessions.size)
        // A service that does not accept the session: none is kept.
        connect(Binder())
        PluginUtils.sendUriToSession(uri)
        assertNull(TabPrefetch.session)
    }

    @Test
    fun guardedReflection() {
        // FaultGuard keeps its switched-off classes for the whole process: start and leave with none.
        val disabled = ReflectionHelpers.getStaticField<MutableSet<*>>(FaultGuard::class.java, "disabled")
        disabled.clear()
        try {
            assertEquals(String::class.java, PluginUtils.loadClassSafely("java.lang.String"))
            assertNull(PluginUtils.loadClassSafely("no.Such"))
            // "wait" is declared on Object, not String, so no declared method is found.
            assertNull(PluginUtils.findDeclaredMethod(String::class.java, "wait"))
            val length = PluginUtils.findPublicMethod(String::class.java, "length")!!
            assertEquals(3, PluginUtils.invokeSafely(String::class.java, length, "abc"))
            // A wrong receiver is reported, which turns the helpers off.
            assertNull(PluginUtils.invokeSafely(String::class.java, length, 5))
            // Once turned off, even an existing class loads as null.
            assertNull(PluginUtils.loadClassSafely("java.lang.String"))
        } finally {
            disabled.clear()
        }
    }

    @Test
    fun fatalEventCounts() {
        ShadowLog.setLoggable("FirebaseCrashlytics", Log.DEBUG)
        val core = CrashReporter.getInstance().core
        // The reporter lives for the whole process, so counts may be left from earlier calls.
        val (r, d) = core.eventCounters.run { recordedFatalEvents.get() to droppedFatalEvents.get() }
        repeat(5) { PluginUtils.logFatalEventCounts(FlutterError("e$it")) }
        // Blocks until an empty task on the common worker has run, before the last call.
        core.workers.common.submit {}.get()
        PluginUtils.logFatalEventCounts(FlutterError("last"))
        val logs = ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg }
        // Each call logs the counters as they stand before its own event, so the first shows r and
        // d; with r = d = 0, the five events leave 4 recorded and 1 dropped when the last call
        // logs, matching r + d + 1.
        assertEquals(listOf("Recorded on-demand fatal events: $r", "Dropped on-demand fatal events: $d"), logs.take(2))
        // At most 4 are recorded; the rest are dropped.
        assertEquals(listOf("Recorded on-demand fatal events: 4", "Dropped on-demand fatal events: ${r + d + 1}"), logs.takeLast(2))
    }

    @Test
    fun featuresAndTooltip() {
        assertTrue(PluginUtils.hasFeature("FORCE_DARK"))
        assertFalse(PluginUtils.hasFeature("DOCUMENT_START_SCRIPT"))
        // An unknown feature name throws rather than giving false.
        assertThrows(RuntimeException::class.java) { PluginUtils.hasFeature("NO_SUCH") }
        val view = View(RuntimeEnvironment.getApplication())
        PluginUtils.setTooltipText(view, "Hint")
        assertEquals("Hint", view.tooltipText)
    }

    @Test
    fun smallHelpers() {
        val parcel = Parcel.obtain().apply { writeString("x") }
        assertEquals("x", (PluginUtils.unmarshal(parcel.marshall(), Rec.CREATOR) as Rec).s)
        // Header order follows the LinkedHashMap, b before a; redirects are allowed and both
        // timeouts are 8000 ms.
        val request = PluginUtils.createRequest(linkedMapOf("b" to "2", "a" to "1"), "http://h/")
        assertEquals(listOf("http://h/", true, 8000, 8000, listOf("b", "a")), listOf(request.url, request.allowRedirects,
            request.connectTimeoutMs, request.readTimeoutMs, request.requestHeaders.keys.toList()))
        var reads = 0
        val buffered = PluginUtils.wrap(object : ByteSource {
            override fun read(sink: ByteArray, offset: Int, byteCount: Int) = if (reads++ == 0) 3.also { "abc".toByteArray().copyInto(sink) } else -1
            override fun close() {}
        })
        val out = ByteArray(3)
        // Traced: a 1-byte read takes all 3 bytes from the source and returns 1, a 5-byte read
        // returns the 2 left, the next gives -1, and the source was read twice.
        assertEquals(listOf(1, 2, -1, 1), listOf(buffered.read(out, 0, 1), buffered.read(out, 1, 5), buffered.read(out, 0, 1), reads - 1))
        assertEquals("`room_table_modification_trigger_users_INSERT`", PluginUtils.getTriggerName("users", "INSERT"))
        // The scheme check is case-sensitive: "HTTP" does not count.
        assertEquals(listOf(true, false), listOf("https://a", "HTTP://a").map { PluginUtils.isHttpUri(Uri.parse(it)) })
    }

    @Test
    fun mediaDrmConstructorBug() {
        val busy = NoSuchMethodError("Landroid/media/ResourceBusyException;.<init>(Ljava/lang/String;)V")
        assertFalse(PluginUtils.isResourceBusyError(busy))
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is process-wide, so it is restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 34)
        try {
            // At level 34 the same error counts as resource-busy but not as not-provisioned.
            assertEquals(listOf(true, false), listOf(PluginUtils.isResourceBusyError(busy), PluginUtils.isNotProvisionedError(busy)))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
