/*
 * Tests ChannelHandler, whose constructor overloads each select a different job. The jobs are a
 * preference DAO over a WorkDatabase, an operation-state future, card padding and emoji setup on
 * an edit text. The others are fragment callback dispatch, immutable copies, provider factories,
 * crash report upload, program association table parsing, chunk track routing and manifest
 * filtering. Each test builds the handler around Robolectric's application or plain fixtures, then
 * checks the objects it produces or changes.
 */
package app.platform

import android.graphics.Rect
import android.net.Uri
import androidx.cardview.widget.CardView
import androidx.work.*
import androidx.work.impl.WorkDatabase_Impl
import chunks.*
import com.google.firebase.crashlytics.CrashReportService
import contexts.*
import crashexec.*
import crashreports.*
import crashsend.*
import crashsettings.*
import datasource.*
import datastore.*
import emoji.*
import execution.*
import fragments.*
import futures.*
import immutable.*
import java.util.concurrent.CopyOnWriteArrayList
import media.*
import offline.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import parsing.*
import scheduling.*
import sections.*
import selection.*
import tracks.*
import widgets.*

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerAndroidTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun preferenceRoundTrip() {
        val dao = ChannelHandler(WorkDatabase_Impl(app))
        dao.saveRecord(Preference("a", 5L))
        assertEquals(5L, dao.getLongPreference("a"))
        // Saving the same key again replaces 5 with 7; a null value and a key that was never saved
        // both read back as null.
        dao.saveRecord(Preference("a", 7L))
        dao.saveRecord(Preference("n", null))
        assertEquals(listOf(7L, null, null), listOf("a", "n", "missing").map { dao.getLongPreference(it) })
    }

    @Test fun operationStateCompletesFuture() {
        val op = ChannelHandler(20)
        val future = op.secondAttribute as ResultFuture<*>
        // Before any observer is added, attribute holds x_2.r and the future is still pending.
        assertSame(x_2.r, (op.attribute as androidx.lifecycle.C_2<*>).value)
        assertFalse(future.isDone)
        op.addLifecycleObserver(w_2())
        // Adding a w_2 completes the future with that object; a u_2 carrying e fails it, and get
        // reports e as the cause.
        assertTrue(future.get() is w_2)
        val e = IllegalStateException()
        val failed = ChannelHandler(20).apply { addLifecycleObserver(u_2(e)) }
        assertSame(e, assertThrows(Exception::class.java) { (failed.secondAttribute as ResultFuture<*>).get() }.cause)
    }

    @Test fun cardPaddingAddsShadow() {
        // The expected padding is each requested 4 plus the value set in c here: 4+2, 4+1, 4+2 and
        // 4+3 give 6, 5, 6 and 7.
        val card = CardView(app).apply { c.set(2, 1, 2, 3) }
        ChannelHandler(card).setCardPadding(4, 4, 4, 4)
        assertEquals(Rect(4, 4, 4, 4), card.d)
        assertEquals(listOf(6, 5, 6, 7), listOf(card.paddingLeft, card.paddingTop, card.paddingRight, card.paddingBottom))
    }

    @Test fun emojiFactoryInstalledOnce() {
        // The first handler installs the shared factory; the second edit text must get that same
        // instance and exactly one EmojiTextWatcher.
        ChannelHandler(EmojiEditText(app))
        val factory = EmojiEditableFactory.instance
        val text = EmojiEditText(app).also { ChannelHandler(it) }
        assertSame(factory, ReflectionHelpers.getField(text, "mEditableFactory"))
        assertTrue(shadowOf(text).watchers.single() is EmojiTextWatcher)
        // The watcher class is looked up by name and must resolve to DynamicLayout's nested
        // ChangeWatcher.
        assertEquals("android.text.DynamicLayout\$ChangeWatcher", EmojiEditableFactory.watcherClass!!.name)
    }

    @Test fun fragmentCallbacksReachParentFirst() {
        val host = FragmentHost(HostOwner())
        val top = FragmentManager(null, host)
        val child = FragmentManager(Fragment(top), host)
        val f = Fragment(child)
        child.lifecycleDispatcher.notifyFragmentAttached(f, false)
        (top.lifecycleDispatcher.secondAttribute as CopyOnWriteArrayList<Any?>).add("callback")
        // A String placed among the parent's callbacks makes the child's dispatch throw
        // ClassCastException, which shows that the child's notification reaches the parent's list.
        assertThrows(ClassCastException::class.java) { child.lifecycleDispatcher.notifyFragmentResumed(f, false) }
    }

    @Test fun immutableCopyIsMadeOnce() {
        val holder = ChannelHandler(28)
        val map = holder.attribute as HashMap<Any?, Any?>
        map["k"] = 1
        // The copy is made on the first call and then cached, so the later put of "j" does not
        // show and the next call returns the same map.
        val copy = holder.immutableCopy()
        map["j"] = 2
        assertSame(copy, holder.immutableCopy())
        assertEquals(mapOf("k" to 1), copy)
        assertThrows(UnsupportedOperationException::class.java) { (copy as MutableMap<Any?, Any?>).clear() }
        // The selection's list is a read-only copy of the source.
        val sel = ChannelHandler(SelectionTarget(), CopySource(listOf(1, 2)))
        assertEquals(listOf(1, 2), sel.secondAttribute)
        assertThrows(UnsupportedOperationException::class.java) { (sel.secondAttribute as MutableList<Any?>).add(3) }
    }

    @Test fun providersBuildNewObjects() {
        val exec = ExecutionContext()
        val store = ChannelHandler(21, injection.InstanceFactory(exec), injection.InstanceFactory(app))
        val d = store.get() as ContextDatastore
        // Each get builds a new datastore from the two factories, so a second call gives a
        // different object.
        assertTrue(d.context === app && d.executionContext === exec && d !== store.get())
        val config = SchedulerConfig()
        val w = ChannelHandler(3, SchedulerConfigProvider(config), ContextHolder(app)).get() as WorkScheduler
        assertTrue(w.context === app && w.config === config)
    }

    @Test fun crashReportsSentForSession() {
        val service = CrashReportService()
        val queued = mutableListOf(CrashReport("s1", "a"), CrashReport("s2", "b"))
        val controller = ReportController(mutableListOf("e1"), ReportSender(queued, service), CrashExecutors(WorkerQueue(Runnable::run)))
        val send = ChannelHandler(9, CrashUploadTask(controller, true), "s1")
        // Sending for session s1 posts only s1's queued report, as "s1:a", and the result is
        // already done.
        assertTrue(send.then(AppSettings()).isDone)
        assertEquals(listOf("s1:a"), service.received)
        // Null settings complete with null and send nothing more.
        assertNull(send.then(null).get())
        assertEquals(1, service.received.size)
    }

    // PAT section: table id, flags, 6 skipped bytes, (program, pid) entries, 2 trailing bytes.
    private fun pat(tableId: Int, flags: Int, vararg entries: Int) = ByteReader(
        (listOf(tableId, flags, 0, 0, 0, 0, 0, 0) + entries.toList().chunked(2).flatMap { (p, pid) ->
            listOf(p shr 8, p and 0xFF, 0xE0 or (pid shr 8), pid and 0xFF) } + listOf(1, 1)).map { it.toByte() }.toByteArray())

    @Test fun programTableRegistersReaders() {
        val ex = StreamExtractor(0).apply { readers.put(0, "pat"); readers.put(0x21, "kept") }
        // Programs 1 to 3 point at 0x100, 0x21 and 0x100. As a result, 0x100 gets one
        // SectionReader, 0x21 keeps its existing reader, program 0's pid 0x10 gets none, and the
        // table's own reader at pid 0 is removed. This leaves remainingProgramMaps at 1.
        ChannelHandler(ex).consume(pat(0, 0xB0, 0, 0x10, 1, 0x100, 2, 0x21, 3, 0x100))
        assertTrue(ex.readers[0x100] is SectionReader)
        assertEquals(listOf(1, 2, "kept", null, null), listOf(ex.remainingProgramMaps, ex.readers.size(), ex.readers[0x21], ex.readers[0x10], ex.readers[0]))
    }

    @Test fun ignoredSectionsAndHlsMode() {
        val ex = StreamExtractor(0).apply { readers.put(0, "pat") }
        // Table id 1 is not a program table, and flags 0x30 lack the top bit set in 0xB0; neither
        // section changes the readers or the count.
        ChannelHandler(ex).consume(pat(1, 0xB0, 1, 0x100))
        ChannelHandler(ex).consume(pat(0, 0x30, 1, 0x100))
        assertEquals(listOf(0, 1), listOf(ex.remainingProgramMaps, ex.readers.size()))
        val hls = StreamExtractor(2).apply { readers.put(0, "pat") }
        // With StreamExtractor(2), the reader at pid 0 stays after the table is read.
        ChannelHandler(hls).consume(pat(0, 0xB0, 1, 0x100))
        assertEquals("pat", hls.readers[0])
    }

    @Test fun trackRoutedToFirstMatchingQueue() {
        val queues = arrayOf(SampleQueue(), SampleQueue(), SampleQueue())
        val output = ChannelHandler(intArrayOf(1, 2, 2), queues, 30, false)
        // Type 2 matches indexes 1 and 2, and the first match wins.
        assertSame(queues[1], output.track(2))
        // An unmatched type gets a discarding output and a single log line.
        assertTrue(output.track(5) is DiscardingTrackOutput)
        assertEquals("Unmatched track of type: 5", ShadowLog.getLogsForTag("BaseMediaChunkOutput").single().msg)
    }

    class Manifest(val keys: List<*>?) : FilterableManifest {
        /**
         * Records the stream keys so the test can see which filter was applied.
         */
        override fun copy(streamKeys: List<*>) = Manifest(streamKeys)
    }

    @Test fun manifestFilteredToKeys() {
        val parsed = Manifest(null)
        val parser = object : UriParser<Manifest> { override fun parse(uri: Uri, input: DataSourceStream) = parsed }
        fun parse(keys: List<*>?) = ChannelHandler(parser, keys, 31, false).parse(Uri.parse("https://x/m"), DataSourceStream())
        // With keys, the parsed manifest is copied with them; with null keys, the parsed instance
        // comes back unchanged.
        assertEquals(listOf("k"), (parse(listOf("k")) as Manifest).keys)
        assertSame(parsed, parse(null))
    }
}
