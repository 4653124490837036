/*
 * Checks PluginBridge in many of the roles its constructors give it: RTSP load callbacks and
 * errors, another load callback, HLS preparation, database results, a registration call, event
 * logging, a forward-only state, an engine cache, a registry snapshot and JSON output. Each test
 * builds the wrapped object, drives the bridge, then reads that object's public fields or the
 * bridge's target to see the effect. Robolectric supplies a main looper that runs posted work only
 * when idled.
 */
package app.plugin

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import java.net.BindException
import java.util.ConcurrentModificationException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PluginBridgeRolesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same object goes into two of rtsp()'s wrappers and into the bridge calls, so the tests
     * match callbacks against it.
     */
    private val load = I0.e_2(I0.w_2(Uri.parse("rtsp://h/t")))

    // An RTSP period with wrappers for another loadable, then two for `load`; kind 11.
    private fun rtsp(): Pair<PluginBridge, I0.r_2> {
        // Only the first wrapper that holds `load` gets its c flag set, as rtspLoadCompleted's
        // expected [false, true, false] shows; the Uri.EMPTY wrapper is skipped.
        val ws = listOf(I0.e_2(I0.w_2(Uri.EMPTY)), load, load).map { I0.q_2(I0.v_2(it)) }
        val p = I0.r_2(Handler(Looper.getMainLooper()), I0.u_2(), ws)
        return PluginBridge(p, 11) to p
    }

    @Test fun rtspLoadCompleted() {
        val (b, p) = rtsp()
        b.g(load, 0, 0); assertTrue(p.K); assertEquals(0, p.d.D)
        // With L at its default, g only set K; with L at 5 it marks a wrapper, and after i the
        // counter d.D reads 1.
        p.L = 5; b.g(load, 0, 0); b.i(load, 0, 0, false)
        assertEquals(listOf(false, true, false), p.e.map { it.c }); assertEquals(1, p.d.D)
    }

    @Test fun rtspLoadErrors() {
        val (b, p) = rtsp()
        val err = IOException("x")
        assertSame(Q0.n_2.e, b.z(load, 0, 0, err, 1)); assertSame(err, p.z)
        p.H = true
        val bind = IOException(BindException())
        // With H set, an IOException caused by BindException gives Q0.n_2.d on attempts 1 to 3 and
        // Q0.n_2.e from attempt 4.
        assertEquals(listOf(Q0.n_2.d, Q0.n_2.d, Q0.n_2.d, Q0.n_2.e), (1..4).map { b.z(load, 0, 0, bind, it) })
        assertSame(Q0.n_2.e, b.z(load, 0, 0, err, 1))
        assertEquals("rtsp://h/t", p.A!!.message); assertSame(err, p.A!!.cause)
        b.setLoadError("timeout", null); assertEquals("timeout", p.z!!.message)
    }

    @Test fun rtspPrepareAndPlaybackErrors() {
        val (b, p) = rtsp()
        // t() posts to the main looper, so H stays false until the looper is idled.
        b.t(); assertFalse(p.H)
        shadowOf(Looper.getMainLooper()).idle(); assertTrue(p.H)
        b.setPlaybackError(I0.t_2("udp", null)); assertTrue(p.K); assertNull(p.A)
        val e = I0.t_2("udp", null)
        b.setPlaybackError(e); assertSame(e, p.A)
    }

    @Test fun sntpCallback() {
        val dash = z0.c_2()
        val b = PluginBridge(z0.d_2(dash), 0)
        // R0.a_2.c is shared through its type and is left true after this test; while it is false,
        // g stores an exception caused by ConcurrentModificationException in dash.n.
        R0.a_2.c = false; b.g(load, 0, 0)
        assertTrue(dash.n!!.cause is ConcurrentModificationException); assertFalse(dash.o)
        R0.a_2.c = true; b.g(load, 0, 0); assertTrue(dash.o)
        val err = IOException("x")
        assertSame(Q0.n_2.e, b.z(load, 0, 0, err, 1)); assertSame(err, dash.n)
    }

    @Test fun hlsPreparation() {
        val calls = ArrayList<Any>()
        val cb = object : M0.e0_2 {
            override fun n(period: M0.g0_2) { calls.add("prepared") }
            override fun p(source: M0.g0_2) { calls.add(source) }
        }
        val g = Array(3) { n0.U_2() }
        val ws = arrayOf(C0.s_2(), C0.s_2())
        ws[0].X = M0.p0_2(arrayOf(g[0], g[1])); ws[1].X = M0.p0_2(arrayOf(g[2]))
        val m = C0.m_2(cb, ws)
        val b = PluginBridge(m, 0)
        b.completeInit(); assertNull(m.H)
        // G starts at the wrapper count, 2, so the groups appear only after the second call,
        // joined in wrapper order: g[0], g[1], then g[2].
        b.completeInit(); assertEquals(g.toList(), (0..2).map { m.H!!.a(it) })
        b.p(ws[0]); assertEquals(listOf("prepared", m), calls)
    }

    @Test fun databaseResults() {
        val got = ArrayList<Any?>()
        val r = object : io.flutter.plugin.common.s_2 {
            override fun a(result: Any?) { got.add(result) }
            override fun b(details: Any?, code: String, message: String?) { got.add(listOf(details, code, message)) }
        }
        PluginBridge(r, 0).d(7L)
        PluginBridge(r, 0).h("no table", hashMapOf("sql" to "x"))
        assertEquals(listOf(7L, listOf(hashMapOf("sql" to "x"), "sqlite_error", "no table")), got)
    }

    @Test fun fidoRegistration() {
        val got = ArrayList<Any>()
        val service = object : zzs { override fun zzc(callback: P3.b_2, options: Q3.y_2) { got.addAll(listOf(callback.a, options)) } }
        val options = Q3.y_2()
        val tcs = TaskCompletionSource<Any>()
        PluginBridge(P3.a_2(), options).accept(zzp(service), tcs)
        assertEquals(listOf(tcs, options), got)
    }

    @Test fun appEventsOnlyWhenAutoLogging() {
        val b = PluginBridge(app, "id")
        b.logEvent("open", null)
        // commit() writes at once, so the next logEvent reads auto-logging as off; a missing
        // setting counts as on.
        app.getSharedPreferences("com.facebook.sdk.USER_SETTINGS", 0).edit().putBoolean("auto_log_app_events_enabled", false).commit()
        b.logEvent("close", null)
        assertEquals(listOf("open"), (b.target as D2.m_2).c.map { it.first })
    }

    @Test fun stagedStateMovesForward() {
        val b = PluginBridge(20)
        assertSame(U.d0_2.b, b.getState())
        val seq = listOf(U.V(5), U.d_2(2), U.d_2(1), U.d_2(3), U.T_2(4), U.d_2(9))
        // Traced: V(5) gives 5, d_2(2) replaces it, d_2(1) is lower and ignored, d_2(3) gives 3,
        // T_2(4) gives 4, and after it d_2(9) is ignored.
        val seen = seq.map { b.updateState(it); b.getState()!!.a }
        assertEquals(listOf(5, 2, 2, 3, 4, 4), seen)
        val c = PluginBridge(20)
        c.updateState(object : U.c0_2(0) {})
        assertThrows(D3.b_2::class.java) { c.updateState(U.V(1)) }
    }

    @Test fun engineCacheAndSnapshot() {
        val cache = PluginBridge.getLazyInstance()
        assertSame(cache, PluginBridge.getLazyInstance())
        val e = T5.b_2()
        cache.putOrRemoveEntry("a", e); assertSame(e, (cache.target as Map<*, *>)["a"])
        cache.putOrRemoveEntry("a", null); assertFalse((cache.target as Map<*, *>).containsKey("a"))
        val reg = PluginBridge(0)
        val snap = reg.getSnapshot()
        @Suppress("UNCHECKED_CAST") (reg.target as HashSet<Any>).add("lib/1")
        // The snapshot shows later additions to the set, so it is a read-only view, not a copy.
        assertEquals(setOf("lib/1"), snap)
        assertThrows(UnsupportedOperationException::class.java) { (snap as MutableSet<Any>).add("x") }
    }

    @Test fun jsonTextAndResultRecord() {
        class Pt(val x: Int)
        val opts = S4.d_2(mapOf(Pt::class.java to S4.f_2 { o, c -> c.g("x", (o as Pt).x).g("n", null) }), mapOf(), null, true)
        val json = PluginBridge(opts, 0).toJsonString(mapOf("p" to Pt(1), "l" to listOf(1, "a")))
        // The writer's null field n is omitted, and map and list order is kept.
        assertEquals("{\"p\":{\"x\":1},\"l\":[1,\"a\"]}", json)
        val r = PluginBridge(X3.g0_2(emptyList<Any>())).buildResult()
        assertEquals(emptyList<Any>(), r.d); assertNotNull(r.f)
        assertThrows(IllegalArgumentException::class.java) { PluginBridge(X3.g0_2(listOf(1))).buildResult() }
    }
}
