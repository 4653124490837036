package playerimage

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.UUID

// The player: its current image, and the observer of each pending image work request with the
// live data that it observes.
class Player(@JvmField val workManager: WorkManager) {
    @JvmField var image: Bitmap? = null
    @JvmField val observers = HashMap<UUID, Observer<WorkInfo?>>()
    @JvmField val liveData = HashMap<UUID, LiveData<WorkInfo>>()
}
