/*
 * Watches a WorkManager image job for the player: on success it decodes the file named by the
 * "filePath" output into player.image and sends a non-null bitmap to the handler. On any finished
 * state it drops its own entries from the player's observer and LiveData maps, keyed by request
 * id. Exceptions are only logged.
 */
package playerimage

import callbacks.HandlerHolder
import messaging.MessageTarget
import android.graphics.BitmapFactory
import android.util.Log
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkRequest

class ImageSelectObserver(private val player: Player, private val request: WorkRequest, private val handlerHolder: HandlerHolder): Observer<WorkInfo?> {
    override fun onChanged(workInfo: WorkInfo?) {
        try {
            workInfo?.let {
                val outputData = workInfo.outputData
                val state = workInfo.state
                if (state == WorkInfo.State.SUCCEEDED) {
                    // decodeFile returns null for a file it cannot decode; that null still
                    // replaces player.image, but no message is sent.
                    val bitmap = BitmapFactory.decodeFile(outputData.getString("filePath"))
                    player.image = bitmap
                    if (bitmap != null) {
                        // Message 2 hands the decoded bitmap to the target's handler.
                        val target = handlerHolder.target as MessageTarget
                        target.handler.obtainMessage(2,
                            handlerHolder.requestId, -1, bitmap).sendToTarget()
                    }
                }
                // Only finished states end the observation, so running or queued updates keep it
                // registered.
                if (state == WorkInfo.State.SUCCEEDED || state == WorkInfo.State.FAILED ||
                    state == WorkInfo.State.CANCELLED) {
                    val requestId = request.id
                    // LiveData is detached only if an observer entry existed, so a repeated
                    // finished callback does nothing.
                    val oldObserver = player.observers.remove(requestId)
                    if (oldObserver != null) {
                        val liveData = player.liveData.remove(requestId)
                        liveData?.removeObserver(oldObserver)
                    }
                }
            }
        } catch (e: Exception) { Log.e("BetterPlayer", "Image select error: $e") }
    }
}
