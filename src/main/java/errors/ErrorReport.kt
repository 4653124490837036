package errors

import org.json.JSONObject

/** An error report file in the report folder. */
class ErrorReport {
    @JvmField var filename: String? = null
    @JvmField var timestamp: Long? = null
    @JvmField var message: String? = null

    fun delete(): Boolean = instrument.ReportFiles.delete(filename)
    override fun toString(): String = JSONObject().put("timestamp", timestamp).put("error_message", message).toString()
}
