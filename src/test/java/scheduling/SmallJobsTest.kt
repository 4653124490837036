package scheduling

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import app.insets.WindowInsetsReader
import callbacks.HandlerHolder
import jobs.Token
import messaging.MessageTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowLooper
import platform.Launcher
import playerimage.ImageSelectObserver
import playerimage.Player
import scheduler.RunnableScheduler
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SmallJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tokenTimeLimit() {
        val stopped = ArrayList<Token>()
        val scheduler = TokenDelayScheduler(RunnableScheduler(), object : Launcher {
            override fun stopWork(token: Token, reason: Int) { stopped.add(token) }
        })
        val (a, b) = Token("a") to Token("b")
        scheduler.schedule(a)
        scheduler.schedule(b)
        scheduler.cancel(a)
        ShadowLooper.idleMainLooper(89, TimeUnit.MINUTES)
        assertTrue(stopped.isEmpty())
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        assertEquals(listOf(b), stopped)
        assertTrue(scheduler.pendingRunnables.isEmpty())
    }

    @Test
    fun windowInsets() {
        val expected = app.getSystemService(WindowManager::class.java).currentWindowMetrics.windowInsets
        assertEquals(expected, WindowInsetsReader.read(app).insets)
    }

    // Runs one finished work state through the observer; returns the player and the messages its target got.
    private fun finish(state: WorkInfo.State, file: File): Pair<Player, List<Message>> {
        val messages = ArrayList<Message>()
        val player = Player(WorkManager())
        val request = WorkRequest(UUID.randomUUID())
        val target = MessageTarget(Handler(Looper.getMainLooper()) { messages.add(Message.obtain(it)) })
        val observer = ImageSelectObserver(player, request, HandlerHolder(target, 42))
        player.observers[request.id] = observer
        observer.onChanged(WorkInfo(state, Data(mapOf("filePath" to file.path))))
        ShadowLooper.idleMainLooper()
        return player to messages
    }

    @Test
    fun finishedImageWork() {
        // As on a device, a file that holds no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val png = File(app.filesDir, "a.png")
        png.outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val (player, messages) = finish(WorkInfo.State.SUCCEEDED, png)
        assertEquals(listOf(2, 42, -1, player.image), messages.map { listOf(it.what, it.arg1, it.arg2, it.obj) }.single())
        assertTrue(player.observers.isEmpty())
        val (failed, none) = finish(WorkInfo.State.FAILED, png)
        assertTrue(failed.observers.isEmpty() && none.isEmpty() && failed.image == null)
        val bad = File(app.filesDir, "bad.png").apply { writeText("not an image") }
        val (unreadable, none2) = finish(WorkInfo.State.SUCCEEDED, bad)
        assertTrue(none2.isEmpty() && unreadable.image == null && unreadable.observers.isEmpty())
    }
}
