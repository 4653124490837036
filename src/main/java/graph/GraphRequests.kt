package graph

import org.json.JSONObject
import sdk.Request
import sdk.RequestCallback

object GraphRequests {
    /** A POST to `path` (the token is the app's default when null). */
    @JvmStatic
    fun newPost(token: Any?, path: String, params: JSONObject, cb: RequestCallback?): Request = Request(path, params, cb)
}
