/*
 * Checks more PluginBridge roles under Robolectric: metadata keys checked by type, track names
 * from language and role flags, method-channel replies, a font content-provider query, and
 * queueing input on a MediaCodec. RecordingCodec extends Robolectric's codec shadow to log
 * secure-input and parameter calls in a shared list. `call` sends one method call through a
 * MessageDispatcher and turns the reply into text.
 */
package app.plugin

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import engine.MessageDispatcher
import io.flutter.plugin.common.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowMediaCodec

// Robolectric's codec, also recording the secure input and parameters that it keeps no record of.
@Implements(MediaCodec::class, isInAndroidSdk = false)
class RecordingCodec : ShadowMediaCodec() {
    /**
     * calls lives in the companion, shared by every instance and test, so the test clears it right
     * before the calls it checks.
     */
    @Implementation protected fun native_queueSecureInputBuffer(i: Int, offset: Int, info: MediaCodec.CryptoInfo, us: Long, flags: Int) { calls.add(listOf(i, info.numSubSamples, us)) }
    @Implementation protected fun setParameters(keys: Array<String>, values: Array<Any>) { calls.add(keys.zip(values).toMap()) }
    companion object { val calls = ArrayList<Any>() }
}

@RunWith(RobolectricTestRunner::class)
class PluginBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val K = "android.media.metadata."

    // Sends a method call through a channel to h; "none" when no reply came, "null" for not-implemented.
    private fun call(h: r_2, method: String, args: Any? = null): String {
        val m = MessageDispatcher()
        t_2(m, "c", n_2.a, null).b(h)
        var got = "none"
        // got is read right after send returns, so a reply sent later still reads as "none".
        m.send("c", n_2.a.encodeMethodCall(p_2(method, args))) { got = n_2.a.decodeEnvelope(it).toString() }
        return got
    }

    @Test fun metadataKeepsTypedValuesAndRefusesOthers() {
        val src = Bundle().apply { putString("x", "y") }
        val b = PluginBridge(MediaMetadataCompat(src))
        val bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // putLong takes the value before the key; "own" is not a standard key, so any type is
        // accepted for it.
        b.putString(K + "TITLE", "Song"); b.putLong(90L, K + "DURATION"); b.putBitmap(K + "ART", bmp); b.putLong(1L, "own")
        val out = b.target as Bundle
        assertEquals(listOf("y", "Song", 90L, bmp, 1L), listOf("x", K + "TITLE", K + "DURATION", K + "ART", "own").map { out.get(it) })
        // The bridge starts from the metadata's entries but writes into a bundle other than src.
        assertFalse(src.containsKey(K + "TITLE"))
        val e = assertThrows(IllegalArgumentException::class.java) { PluginBridge(26).putString(K + "YEAR", "1") }
        assertEquals("The ${K}YEAR key cannot be used to put a String", e.message)
        assertThrows(IllegalArgumentException::class.java) { b.putLong(1L, K + "RATING") }
        assertThrows(IllegalArgumentException::class.java) { b.putBitmap(K + "TITLE", bmp) }
    }

    @Test fun trackNamesFromLanguageAndRoles() {
        val b = PluginBridge(app.resources)
        assertEquals("English, Commentary", b.getLanguageName(n0.p_2("en", 8)))
        // Role names follow the language name, joined by ", "; "und" adds no language name.
        assertEquals("Alternate, Supplementary, CC", b.getLanguageName(n0.p_2("und", 2 or 4 or 1024)))
        // With no language, the label alone is used.
        assertEquals("Label", b.getLanguageName(n0.p_2(null, 0, "Label")))
        assertEquals("", b.getLanguageName(n0.p_2("", 0)))
    }

    @Test fun methodCallsByKind() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // Under this Robolectric setup the active network has only cellular transport, which
        // A0.u_2.G names "mobile".
        assertEquals("[[\"mobile\"]]", call(PluginBridge(A0.u_2(cm), 14), "check"))
        assertEquals("null", call(PluginBridge(A0.u_2(cm), 14), "other"))
        assertEquals("none", call(PluginBridge(U0.q_2(), 28), "check"))
        val res = app.resources
        val loc = PluginBridge(o2.c_2 { k, _ -> res.getString(res.getIdentifier(k, "string", app.packageName)) }, 0)
        val get = "Localization.getStringResource"
        assertEquals("[\"CC\"]", call(loc, get, JSONObject().put("key", "track_role_closed_captions").put("locale", "en")))
        // A missing key gives an error envelope, not an exception.
        assertEquals("[\"error\",\"No value for key\",null]", call(loc, get, JSONObject()))
        assertEquals("null", call(loc, "other"))
        assertEquals("none", call(PluginBridge(o2.c_2(null), 0), get, JSONObject()))
    }

    @Test fun fontProviderQuery() {
        Robolectric.buildContentProvider(FontsTestProvider::class.java).create("fonts.test")
        val uri = Uri.parse("content://fonts.test/f")
        val b = PluginBridge(app, uri)
        // FontsTestProvider echoes the selection and first argument, so the bridge queries with
        // selection "query = ?" and "Roboto" as its argument.
        b.b(uri, arrayOf("sel", "arg"), arrayOf("Roboto"))!!.use { c ->
            assertTrue(c.moveToFirst()); assertEquals("query = ?", c.getString(0)); assertEquals("Roboto", c.getString(1))
        }
        b.close()
        val none = PluginBridge(app, Uri.parse("content://missing/f"))
        // An authority with no provider gives null.
        assertNull(none.b(uri, null, arrayOf("x")))
        none.close()
    }

    @Config(shadows = [RecordingCodec::class])
    @Test fun mediaCodecQueuesInput() {
        // Each 8-byte input buffer is copied unchanged to output.
        ShadowMediaCodec.addDecoder("audio/x-t", ShadowMediaCodec.CodecConfig(8, 8) { i, o -> o.put(i) })
        val codec = MediaCodec.createDecoderByType("audio/x-t")
        codec.configure(MediaFormat.createAudioFormat("audio/x-t", 8000, 1), null, null, 0)
        val b = PluginBridge(codec, 0)
        codec.start()
        val i = codec.dequeueInputBuffer(0)
        codec.getInputBuffer(i)!!.put(byteArrayOf(1, 2, 3))
        // Queues 3 bytes at 77 µs, which the output buffer info repeats.
        b.e(i, 3, 77L, 0)
        val info = MediaCodec.BufferInfo()
        var o = codec.dequeueOutputBuffer(info, 0)
        // The first dequeue may report a format change instead of a buffer.
        if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) o = codec.dequeueOutputBuffer(info, 0)
        assertTrue(o >= 0); assertEquals("3@77", "${info.size}@${info.presentationTimeUs}")
        val (j, crypto) = codec.dequeueInputBuffer(0) to MediaCodec.CryptoInfo().apply { numSubSamples = 3 }
        RecordingCodec.calls.clear()
        b.a(j, androidx.work.b_2(crypto), 5L, 0)
        b.c(Bundle().apply { putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, 9) })
        // The secure queue got index j, the 3 subsamples and time 5, and the Bundle's parameter
        // arrives as a key-value map.
        assertEquals(listOf(listOf(j, 3, 5L), mapOf(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE to 9)), RecordingCodec.calls)
    }
}
