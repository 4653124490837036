/*
 * Tests MultiTypeHandler.setEnabled for kinds that switch on diagnostics: event tracking (5), the
 * crash handler with crash-shield reports (15), error reports (16) and thread monitoring (0).
 * setUp points the process-wide Sdk at the Robolectric application with app id 123 and an executor
 * that runs tasks inline, so work handed to it finishes before the call returns. It also gives
 * each test an empty instrument directory. Tests write report files there and then check what
 * GraphServer.received last recorded and which files remain.
 */
package app.diagnostics

import common.CrashShieldFlag
import crash.CrashHandler
import graph.GraphServer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdk.Sdk
import shield.CrashShield
import threads.ThreadMonitor
import threads.ThreadSampler
import tracking.EventTracker

@RunWith(RobolectricTestRunner::class)
class SetEnabledTest {
    private lateinit var dir: File
    /**
     * A well-formed report that gets posted and then deleted; the "{}" file written later stays on
     * disk.
     */
    private val report = """{"callstack":"at A.b","timestamp":1}"""
    // The process-wide settings that each test changes and puts back.
    private val sdk = Triple(Sdk.context, Sdk.appId, Sdk.executor)
    private val shield = CrashShield.enabled to CrashShieldFlag.enabled

    @Before fun setUp() {
        Sdk.context = RuntimeEnvironment.getApplication()
        Sdk.appId = "123"
        Sdk.executor = Executor { it.run() }
        CrashShield.enabled = false
        CrashShieldFlag.enabled = false
        // The directory is cleared and recreated so that report files from earlier tests are not
        // picked up.
        dir = File(Sdk.context!!.filesDir, "instrument").apply { deleteRecursively(); mkdirs() }
    }

    /**
     * Puts back the values that were captured when this test instance was built.
     */
    @After fun restore() {
        Sdk.context = sdk.first; Sdk.appId = sdk.second; Sdk.executor = sdk.third
        CrashShield.enabled = shield.first; CrashShieldFlag.enabled = shield.second
    }

    private fun file(name: String, json: String) = File(dir, name).apply { writeText(json) }
    /**
     * Gives the names of files with this prefix that are still on disk, meaning reports setEnabled
     * did not consume.
     */
    private fun left(prefix: String) = dir.list()!!.filter { it.startsWith(prefix) }
    /**
     * Gives the path of the last post plus one of its parameters, for example "123/instruments "
     * followed by the report JSON.
     */
    private fun lastPost(key: String) = GraphServer.received.last().let { it.first + " " + it.second.getString(key) }

    @Test fun eventTracking() {
        val enabled = EventTracker.enabledFlag.get()
        try {
            MultiTypeHandler(5).setEnabled(true)
            assertTrue(EventTracker.enabledFlag.get())
            MultiTypeHandler(5).setEnabled(false)
            assertFalse(EventTracker.enabledFlag.get())
            // Once CrashShield has blocked EventTracker after a throwable, setEnabled(true) no
            // longer turns the flag on.
            CrashShield.enabled = true
            CrashShield.handleThrowable(IllegalStateException(), EventTracker::class.java)
            MultiTypeHandler(5).setEnabled(true)
            assertFalse(EventTracker.enabledFlag.get())
        } finally {
            EventTracker.enabledFlag.set(enabled)
            // CrashShield offers no unblocking, so the block this test made is taken out of its set.
            (CrashShield::class.java.getDeclaredField("blocked").apply { isAccessible = true }.get(null) as MutableSet<*>)
                .remove(EventTracker::class.java)
        }
    }

    @Test fun crashHandlerAndCrashShieldReports() {
        val seen = ArrayList<Throwable>()
        val (jvm, installed) = Thread.getDefaultUncaughtExceptionHandler() to CrashHandler.instance
        // Exceptions that the crash handler passes on land in seen instead of reaching the JVM's
        // handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen.add(e) }
        // With no instance set, setEnabled installs a new CrashHandler as the default handler.
        CrashHandler.instance = null
        try {
            val valid = file("shield_log_1.json", report)
            val invalid = file("shield_log_2.json", "{}")
            MultiTypeHandler(15).setEnabled(true)
            val handler = Thread.getDefaultUncaughtExceptionHandler()
            assertTrue(handler is CrashHandler)
            assertEquals("123/instruments $report", lastPost("crash_shield"))
            // The valid shield log is deleted after upload, while the "{}" one stays.
            assertEquals(listOf(false, true), listOf(valid.exists(), invalid.exists()))
            assertTrue(CrashShield.enabled && CrashShieldFlag.enabled)

            val boom = RuntimeException("boom")
            // The handler forwards the exception to the default handler set before it, so seen
            // holds boom.
            handler.uncaughtException(Thread.currentThread(), boom)
            assertEquals(listOf(boom), seen)
            // A second call keeps the same handler and posts the report for boom; after it, no
            // crash_log_ file remains.
            MultiTypeHandler(15).setEnabled(true)
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler())
            assertTrue(lastPost("crash_report").contains("java.lang.RuntimeException: boom"))
            assertEquals(listOf("shield_log_2.json"), left("shield_log_") + left("crash_log_"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(jvm)
            CrashHandler.instance = installed
        }
    }

    @Test fun errorReportsNewestFirst() {
        file("error_log_1.json", """{"timestamp":5,"error_message":"old"}""")
        file("error_log_2.json", """{"timestamp":9,"error_message":"new"}""")
        // This file has no error_message, so it is neither sent nor deleted.
        file("error_log_3.json", """{"timestamp":7}""")
        MultiTypeHandler(16).setEnabled(true)
        // error_reports is a JSON array of strings, each holding a JSON object; ordered by
        // timestamp, 9 comes before 5.
        val sent = JSONArray(GraphServer.received.last().second.getString("error_reports"))
        assertEquals(listOf("new", "old"), (0 until sent.length()).map { JSONObject(sent.getString(it)).getString("error_message") })
        assertEquals(listOf("error_log_3.json"), left("error_log_"))
    }

    @Test fun threadMonitorStartsOnce() {
        val anr = file("anr_log_1.json", report)
        // Cleared so the monitor starts in this test; the old value is put back at the end.
        val started = ThreadMonitor.started.getAndSet(false)
        // The sampler's one thread is held until the queue is read, so what is scheduled waits there.
        val (held, release) = CountDownLatch(1) to CountDownLatch(1)
        ThreadSampler.executor.execute { held.countDown(); release.await() }
        held.await()
        try {
            MultiTypeHandler(0).setEnabled(true)
            // The second call must not schedule again, so exactly one task waits in the queue.
            MultiTypeHandler(0).setEnabled(true)
            val queue = (ThreadSampler.executor as ScheduledThreadPoolExecutor).queue
            assertEquals(1, queue.size)
            queue.clear() // the sampler must not keep running into other tests
            assertEquals("123/instruments $report", lastPost("anr_report"))
            // The ANR report is deleted once it has been posted.
            assertFalse(anr.exists())
        } finally {
            release.countDown()
            ThreadMonitor.started.set(started)
        }
    }
}
