// Stand-in for the Graph API server: keeps each post's path and parameters and answers from them.
package graph

import java.util.Collections
import org.json.JSONObject

object GraphServer {
    @JvmField val received: MutableList<Pair<String, JSONObject>> = Collections.synchronizedList(ArrayList())

    /** `{"success": true}` for a post with parameters to a path like "123/instruments", else an error reply. */
    @JvmStatic
    fun post(path: String, params: JSONObject): JSONObject {
        received.add(path to params)
        return if (params.length() > 0 && Regex("[^/\\s]+(/[^/\\s]+)+").matches(path)) JSONObject().put("success", true)
        else JSONObject().put("error", JSONObject().put("message", "Malformed request to '$path'"))
    }
}
