/*
 * Checks three small jobs under Robolectric's main looper, which runs delayed work only when a
 * test advances it: TokenDelayScheduler's time limit per token, reading system-bar insets through
 * the shadowed window, and ImageSelectObserver's handling of finished image work. For the last,
 * `finish` sets up the player's maps by hand and checks the observer's cleanup.
 */
package scheduling

import android.graphics.Bitmap
import android.graphics.Insets
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowInsets
import android.view.WindowMetrics
import android.window.WindowMetricsController
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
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
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowLooper
import platform.Launcher
import playerimage.ImageSelectObserver
import playerimage.Player
import scheduler.RunnableScheduler
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

// The host's window, with a status bar of 84 and a navigation bar of 132 pixels.
@Implements(WindowMetricsController::class, isInAndroidSdk = false)
class BarsWindow {
    /**
     * statusBars and navigationBars each set one side, so systemBars combines them into top 84 and
     * bottom 132 in windowInsets.
     */
    @Implementation fun getCurrentWindowMetrics() = WindowMetrics(Rect(0, 0, 1080, 2400), WindowInsets.Builder()
        .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 84, 0, 0))
        .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 132)).build())
}

@RunWith(RobolectricTestRunner::class)
class SmallJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tokenTimeLimit() {
        val stopped = ArrayList<Token>()
        val scheduler = TokenDelayScheduler(RunnableScheduler(), object : Launcher {
            override fun stopWork(token: Token, reason: Int) { stopped.add(token) }
        })
        val (a, b) = Token() to Token()
        scheduler.schedule(a)
        // a is scheduled twice and cancelled once, yet never stopped, so one cancel drops all its
        // pending runnables.
        scheduler.schedule(a)
        scheduler.schedule(b)
        scheduler.cancel(a)
        // Nothing fires in the first 89 minutes; b is stopped once 90 have passed.
        ShadowLooper.idleMainLooper(89, TimeUnit.MINUTES)
        assertTrue(stopped.isEmpty())
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        assertEquals(listOf(b), stopped)
        // A fired limit also leaves pendingRunnables.
        assertTrue(scheduler.pendingRunnables.isEmpty())
    }

    @Config(shadows = [BarsWindow::class])
    @Test
    fun windowInsets() = assertEquals(Insets.of(0, 84, 0, 132), WindowInsetsReader.read(app).insets.getInsets(WindowInsets.Type.systemBars()))

    // Runs one finished work state through the observer, checks that it left the player and the work's
    // live data; returns the player's image and the messages its target got.
    private fun finish(state: WorkInfo.State, file: File): Pair<Bitmap?, List<Message>> {
        val messages = ArrayList<Message>()
        val removed = ArrayList<Any>()
        val request = WorkRequest(UUID.randomUUID())
        val player = Player(object : WorkManager() {
            // As WorkManager does, each call gives a new live data.
            override fun getWorkInfoByIdLiveData(id: UUID) = object : LiveData<WorkInfo>() {
                override fun removeObserver(observer: Observer<in WorkInfo>) { removed.add(listOf(this, observer)) }
            }
        })
        // Handler messages are recycled after dispatch, so each is copied with Message.obtain
        // before being kept.
        val target = MessageTarget(Handler(Looper.getMainLooper()) { messages.add(Message.obtain(it)) })
        val observer = ImageSelectObserver(player, request, HandlerHolder(target, 42))
        val liveData = player.workManager.getWorkInfoByIdLiveData(request.id)
        player.observers[request.id] = observer
        // The maps are keyed by the request's id, where the observer's cleanup looks for them.
        player.liveData[request.id] = liveData
        observer.onChanged(WorkInfo(state, Data(mapOf("filePath" to file.path))))
        ShadowLooper.idleMainLooper()
        // The removal happened on the instance stored in player.liveData, not on a new one from
        // the fake manager.
        assertEquals(listOf(listOf(liveData, observer)), removed)
        assertTrue(player.observers.isEmpty() && player.liveData.isEmpty())
        return player.image to messages
    }

    @Test
    fun finishedImageWork() {
        // As on a device, a file that holds no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val png = File(app.filesDir, "a.png")
        // A real 2 by 2 PNG, so decoding gives a bitmap.
        png.outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val (image, messages) = finish(WorkInfo.State.SUCCEEDED, png)
        // A succeeded job with a readable image sends one message: what 2, arg1 42 from the
        // HandlerHolder, arg2 -1, and the bitmap that also became player.image.
        assertEquals(listOf(2, 42, -1, image), messages.map { listOf(it.what, it.arg1, it.arg2, it.obj) }.single())
        // A failed job still cleans up but sets no image and sends nothing, as does a succeeded
        // one whose file decodes to null.
        assertEquals(null to listOf<Message>(), finish(WorkInfo.State.FAILED, png))
        val bad = File(app.filesDir, "bad.png").apply { writeText("not an image") }
        assertEquals(null to listOf<Message>(), finish(WorkInfo.State.SUCCEEDED, bad))
    }
}
