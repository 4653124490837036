/*
 * Takes method calls from a platform channel and hands each SystemChrome call's argument to the
 * matching ChannelHandler parser. It then answers through the result object, with errors from
 * parsing turned into error replies.
 */
package platformchannel

import app.platform.ChannelHandler
import io.flutter.plugin.common.p_2
import io.flutter.plugin.common.q_2
import io.flutter.plugin.common.r_2
import io.flutter.plugin.common.s_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * encodedName is the string the channel uses for the overlay, for example "SystemUiOverlay.top"
 * for TOP_OVERLAYS.
 */
enum class SystemUiOverlay(@JvmField val encodedName: String) {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom")
}

/** A configuration sent on the settings channel, numbered by [generation]. */
class SentConfiguration(@JvmField val generation: Int)

/** Handles the method calls of [channel]; kind 0 is `flutter/platform`, whose SystemChrome arguments it decodes. */
class PlatformMessageHandler(private val channel: ChannelHandler, kind: Int) : r_2 {
    override fun onMethodCall(call: p_2, result: s_2) {
        try {
            // call.a is matched against four SystemChrome names. call.b is cast to the JSON array,
            // string or object that the chosen parser takes.
            when (call.a) {
                "SystemChrome.setPreferredOrientations" ->
                    ChannelHandler.parseDeviceOrientations(channel, call.b as JSONArray)
                "SystemChrome.setEnabledSystemUIOverlays" ->
                    ChannelHandler.parseSystemUiOverlays(channel, call.b as JSONArray)
                "SystemChrome.setEnabledSystemUIMode" ->
                    ChannelHandler.parseSystemUiMode(channel, call.b as String?)
                "SystemChrome.setSystemUIOverlayStyle" ->
                    ChannelHandler.parseSystemUiStyle(channel, call.b as JSONObject)
                else -> {
                    (result as q_2).c()
                    // Returning here means an unmatched name gets only c, never the a(null) below.
                    return
                }
            }
            // Reached only when a parser returned without throwing.
            result.a(null)
        } catch (e: JSONException) {
            // A JSONException from a parser is answered through b, with code "error" and the
            // exception's message.
            result.b(null, "error", e.message)
        } catch (e: NoSuchFieldException) {
            // A NoSuchFieldException gets the same "error" reply through b.
            result.b(null, "error", e.message)
        }
    }
}
