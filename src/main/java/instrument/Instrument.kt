package instrument

import filters.NameFilter
import graph.GraphRequests
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import sdk.BatchTask
import sdk.RequestBatch
import sdk.RequestCallback
import sdk.Sdk

/** The report folder `instrument` under the app's files folder. */
object ReportFiles {
    private fun dir(): File? = Sdk.context?.let { File(it.filesDir, "instrument") }

    @JvmStatic fun getReportDir(): File? = dir()?.takeIf { it.isDirectory }

    @JvmStatic
    fun readJson(name: String): JSONObject? = try {
        getReportDir()?.let { JSONObject(File(it, name).readText()) }
    } catch (e: Exception) {
        null
    }

    @JvmStatic fun delete(name: String?) = name != null && getReportDir()?.let { File(it, name).delete() } == true

    /** Saves a report `<prefix><millis>.json` with reason, call stack and timestamp (seconds); never throws. */
    @JvmStatic
    fun record(prefix: String, reason: String, stack: Array<StackTraceElement>) {
        try {
            val d = dir() ?: return
            d.mkdirs()
            val now = System.currentTimeMillis()
            File(d, "$prefix$now.json").writeText(JSONObject().put("reason", reason)
                .put("callstack", stack.joinToString("\n")).put("timestamp", now / 1000).toString())
        } catch (e: Exception) {
        }
    }

    /** Posts `{key: reports}` to "<appId>/instruments"; nothing for an empty array. */
    @JvmStatic
    fun sendReports(key: String, reports: JSONArray, cb: RequestCallback?) {
        if (reports.length() == 0) return
        val post = GraphRequests.newPost(null, "%s/instruments".format(Sdk.getAppId()), JSONObject().put(key, reports.toString()), cb)
        BatchTask(RequestBatch(listOf(post))).executeOnExecutor(Sdk.getExecutor())
    }

    /** Posts each valid report that `filter` selects as `{key: report}`; a sent report's file is deleted. */
    @JvmStatic
    fun sendEach(filter: NameFilter, key: String) {
        val posts = getReportDir()?.listFiles(filter).orEmpty().map { ReportLoader.load(it) }.filter { it.isValid() }
            .map { GraphRequests.newPost(null, "%s/instruments".format(Sdk.getAppId()), JSONObject().put(key, it.toString()), RequestCallback(it, 2)) }
        if (posts.isNotEmpty()) BatchTask(RequestBatch(posts)).executeOnExecutor(Sdk.getExecutor())
    }
}

/** A saved report file; valid when it is JSON with a call stack and a timestamp. */
class ReportLoader(@JvmField val file: File) {
    private val json: JSONObject? = try { JSONObject(file.readText()) } catch (e: Exception) { null }

    fun isValid(): Boolean = json != null && json.has("callstack") && json.has("timestamp")
    fun delete(): Boolean = file.delete()
    override fun toString(): String = json?.toString() ?: ""

    companion object {
        @JvmStatic fun load(f: File): ReportLoader = ReportLoader(f)
    }
}
