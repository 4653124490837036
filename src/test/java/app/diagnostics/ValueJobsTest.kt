/*
 * Tests single-purpose jobs of MultiTypeHandler, where the kind number picks what accept, apply,
 * create, parse and getExtractorConstructor do. Each test builds a handler through h and checks
 * the value it returns against small fixtures. The fixtures are a semaphore, format lists, event
 * records, extractors, tracks, dependency containers and plugin info.
 */
package app.diagnostics

import android.util.JsonReader
import androidx.media3.decoder.midi.MidiExtractor
import app.plugin.PluginBridge
import app.plugin.PluginInfo
import app.plugin.PluginPublisher
import com.google.firebase.datatransport.TransportFactory
import com.google.firebase.installations.FirebaseInstallations
import components.Dependencies
import events.EventRecord
import extractor.MediaExtractor
import formats.FormatList
import java.io.StringReader
import java.util.concurrent.Semaphore
import media.PlaybackSource
import media.ResourceHolder
import media.TrackSet
import models.ValuePair
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tracks.TrackEntry

@RunWith(RobolectricTestRunner::class)
class ValueJobsTest {
    private fun h(kind: Int) = MultiTypeHandler(kind)
    /**
     * Kind 0 reads JSON into Kotlin values: whole numbers come back as Long (2 as 2L), decimals as
     * Double, objects as maps and arrays as lists.
     */
    private fun parse(json: String) = h(0).parse(JsonReader(StringReader(json)))

    @Test fun acceptReleasesTheResource() {
        val lock = Semaphore(0)
        // The semaphore starts with no permits, so one permit afterwards shows that accept
        // released it once.
        h(1).accept(ResourceHolder(lock))
        assertEquals(1, lock.availablePermits())
    }

    @Test fun frozenFormats() {
        // The result holds the same elements but rejects changes.
        val out = h(3).apply(FormatList(mutableListOf("a", "b"))) as MutableList<Any?>
        assertEquals(listOf("a", "b"), out)
        assertThrows(UnsupportedOperationException::class.java) { out.add("c") }
    }

    @Test fun eventRecordEncodesAndParsesBack() {
        // The record is encoded as UTF-8 JSON with name and attributes keys.
        val bytes = h(4).apply(EventRecord("open", mapOf("n" to 2L, "ok" to true))) as ByteArray
        assertEquals(mapOf("name" to "open", "attributes" to mapOf("n" to 2L, "ok" to true)), parse(String(bytes, Charsets.UTF_8)))
        assertEquals(listOf(1.5, "x", null, false, listOf<Any>()), parse("""[1.5, "x", null, false, []]"""))
    }

    @Test fun unwrappedExtractorName() =
        assertEquals("MidiExtractor", h(6).apply(object : MediaExtractor { override fun unwrap(): Any = MidiExtractor() }))

    @Test fun trackValuesAndPairs() {
        val source = object : PlaybackSource { override fun currentTracks() = TrackSet(listOf(TrackEntry("a"), TrackEntry(2))) }
        assertEquals(listOf("a", 2), h(7).apply(source))
        // Kind 9 gives an entry's value, kind 10 a pair's first value and kind 11 its second.
        assertEquals(listOf("a", "k", "v"), listOf(h(9).apply(TrackEntry("a")), h(10).apply(ValuePair("k", "v")), h(11).apply(ValuePair("k", "v"))))
    }

    @Test fun registrarsBuildFromTheContainer() {
        val c = Dependencies()
        // Kinds 12 to 14 give transport factories for three destinations; kind 20 keeps the
        // container it was built from.
        assertEquals(listOf("default", "cct-legacy", "cct"), listOf(12, 13, 14).map { (h(it).create(c) as TransportFactory).destination })
        assertSame(c, (h(20).create(c) as FirebaseInstallations).container)
    }

    @Test fun publishersShareOneBridge() {
        val infos = setOf(PluginInfo("core", "1.0"))
        val c = Dependencies(components = mapOf(PluginInfo::class.java to infos))
        val first = h(0).create(c) as PluginPublisher
        // This publisher is built from an empty container, yet it shares the first one's cached
        // bridge.
        val second = h(1).create(Dependencies()) as PluginPublisher
        assertEquals(infos, first.plugins)
        assertSame(PluginBridge.cachedInstance!!, first.bridge)
        assertSame(first.bridge, second.bridge)
    }

    @Test fun extractorConstructors() {
        // Kind 18 has no extractor constructor.
        assertNull(h(18).getExtractorConstructor())
        assertTrue(h(0).getExtractorConstructor()!!.newInstance() is MidiExtractor)
    }
}
