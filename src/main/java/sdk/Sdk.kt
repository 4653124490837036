package sdk

import android.content.Context
import java.util.AbstractList
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.json.JSONObject

/** The app's settings for the SDK. */
object Sdk {
    @JvmField @Volatile var context: Context? = null
    @JvmField @Volatile var appId: String? = null
    @JvmField @Volatile var executor: Executor = Executors.newSingleThreadExecutor { Thread(it, "sdk").apply { isDaemon = true } }

    @JvmStatic fun getAppId(): String = appId ?: ""
    @JvmStatic fun getExecutor(): Executor = executor
}

object SdkSettings {
    @JvmField @Volatile var enabled = true

    @JvmStatic fun isEnabled(): Boolean = enabled
}

/** A POST of `params` to `path` on the Graph API; its callback gets the reply. */
class Request(@JvmField val path: String, @JvmField val params: JSONObject, @JvmField val callback: RequestCallback?) {
    fun execute() {
        val reply = graph.GraphServer.post(path, params)
        callback?.onCompleted(reply)
    }
}

class RequestBatch(requests: Collection<Request>) : AbstractList<Request>() {
    private val requests = ArrayList(requests)
    override fun get(index: Int): Request = requests[index]
    override val size: Int get() = requests.size
}

/** Runs a batch's requests one after another on an executor. */
class BatchTask(@JvmField val batch: RequestBatch) {
    fun executeOnExecutor(e: Executor) = e.execute { batch.forEach { it.execute() } }
}

/** Deletes sent report files once the server accepted them (kind 2: one report, kind 3: a list of ErrorReports). */
class RequestCallback(@JvmField val subject: Any?, @JvmField val kind: Int) {
    fun onCompleted(reply: JSONObject) {
        if (!reply.optBoolean("success")) return
        when (kind) {
            2 -> (subject as instrument.ReportLoader).delete()
            3 -> (subject as List<*>).forEach { (it as errors.ErrorReport).delete() }
        }
    }
}
