// Stand-in for androidx.work's WorkInfo, WorkRequest, Data and WorkManager (AAR-only): the members the app uses.
package androidx.work

import androidx.lifecycle.LiveData
import java.util.UUID

class Data(private val values: Map<String, Any?>) {
    fun getString(key: String): String? = values[key] as? String
}

class WorkInfo(val state: State, val outputData: Data) {
    enum class State { ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED }
}

open class WorkRequest(val id: UUID)

// The app's WorkManager instance hands back the live data of a work id.
abstract class WorkManager {
    abstract fun getWorkInfoByIdLiveData(id: UUID): LiveData<WorkInfo>
}
