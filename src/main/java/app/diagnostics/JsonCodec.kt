/*
 * Converts between JSON and plain values: encoder writes an EventRecord as a JSON object string,
 * and parse walks an android.util.JsonReader recursively, one value per call, leaving the reader
 * just past that value.
 */
package app.diagnostics

import android.util.JsonReader
import android.util.JsonToken
import events.EventRecord
import java.io.IOException
import org.json.JSONObject

interface JsonReaderParser {
    @Throws(IOException::class)
    fun parse(reader: JsonReader?): Any?
}

interface RecordEncoder {
    fun encode(record: EventRecord): String
}

object JsonCodec {
    /** Writes `{"name": …, "attributes": {…}}`. */
    @JvmField val encoder: RecordEncoder = object : RecordEncoder {
        override fun encode(record: EventRecord): String =
            JSONObject().put("name", record.name).put("attributes", JSONObject(record.attributes)).toString()
    }

    /** Reads one JSON value: object → Map, array → List, string, Long or Double, Boolean, null. */
    @JvmStatic
    @Throws(IOException::class)
    fun parse(reader: JsonReader?): Any? {
        val r = reader ?: throw IOException("No JSON reader")
        return when (r.peek()) {
            JsonToken.BEGIN_OBJECT -> LinkedHashMap<String, Any?>().also {
                r.beginObject()
                // Each nested value is read by a recursive call; a repeated name keeps its last
                // value.
                while (r.hasNext()) it[r.nextName()] = parse(r)
                r.endObject()
            }
            JsonToken.BEGIN_ARRAY -> ArrayList<Any?>().also {
                r.beginArray()
                while (r.hasNext()) it.add(parse(r))
                r.endArray()
            }
            // Read as text so integers stay exact: "42" gives Long 42, while "1.5" or "1e3" fall
            // back to Double.
            JsonToken.NUMBER -> r.nextString().let { it.toLongOrNull() ?: it.toDouble() }
            JsonToken.BOOLEAN -> r.nextBoolean()
            // nextNull must still consume the token, or the reader would stay on it.
            JsonToken.NULL -> r.nextNull().let { null }
            JsonToken.STRING -> r.nextString()
            else -> throw IOException("Unexpected JSON token " + r.peek())
        }
    }
}
