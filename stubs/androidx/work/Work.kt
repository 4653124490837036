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

// One live data per work id, as WorkManager hands back for getWorkInfoByIdLiveData.
open class WorkManager {
    private val liveData = HashMap<UUID, LiveData<WorkInfo>>()

    fun getWorkInfoByIdLiveData(id: UUID): LiveData<WorkInfo> = liveData.getOrPut(id) { LiveData() }
}
