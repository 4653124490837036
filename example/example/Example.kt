/*
 * Prints results rather than asserting them. The handler must be set on the channel before any
 * send, and the started activity can be read only after the launch call has run.
 */
package example

import app.diagnostics.MultiTypeHandler
import app.platform.ChannelHandler
import app.platform.IntentSender
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import components.Dependencies
import engine.MessageDispatcher
import io.flutter.plugin.common.StandardMethodCodec
import io.flutter.plugin.common.p_2
import io.flutter.plugin.common.t_2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Plays the host under Robolectric: the engine's messenger carries two intent calls to ChannelHandler on the
// standard method codec, then MultiTypeHandler(23) parses a serialized AES-GCM key.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val messenger = MessageDispatcher()
        val codec = StandardMethodCodec.INSTANCE
        // With a null activity, IntentSender.launch starts from the application context and adds
        // FLAG_ACTIVITY_NEW_TASK.
        t_2(messenger, "intent", codec, null).b(ChannelHandler(IntentSender(null, app)))
        for ((method, args) in listOf(
            "canResolveActivity" to mapOf("action" to "action_view", "data" to "https://example.org"),
            "launch" to mapOf("action" to "org.sample.action.EDIT",
                "arguments" to mapOf("noteId" to 42, "title" to "Groceries", "pinned" to true, "meta" to mapOf("rev" to 3)),
                "arrayArguments" to mapOf("tags" to listOf("home", "weekly"), "sizes" to listOf(1, 2, 3))))) {
            // Each reply is a standard-codec envelope; decodeEnvelope returns the result or throws
            // for an error envelope, which ends the test.
            messenger.send("intent", codec.encodeMethodCall(p_2(method, args))) { reply ->
                println("$method -> ${codec.decodeEnvelope(reply)}")
            }
        }
        // nextStartedActivity takes the oldest intent the shadow recorded as started; the launch
        // call is expected to have produced one with extras, or the !! below throws.
        val started = shadowOf(app).nextStartedActivity
        println("started: $started")
        val extras = started.extras!!
        // Keys are sorted so the output order is stable; arrays are printed by content, since
        // their own toString gives only type and hash, and a nested Bundle is shown as a map of
        // its entries.
        println("extras: " + extras.keySet().sorted().joinToString { key ->
            when (val v = extras.get(key)) {
                is IntArray -> "$key=${v.contentToString()}"
                is Array<*> -> "$key=${v.contentToString()}"
                is android.os.Bundle -> "$key=${v.keySet().associateWith { v.get(it) }}"
                else -> "$key=$v"
            }
        })

        val proto = AesGcmKey.newBuilder().setVersion(0)
            .setKeyValue(ByteString.copyFrom(ByteArray(16) { it.toByte() })).build()
        // Dependencies is built positionally: type URL, proto bytes, output prefix, then id
        // requirement.
        val key = MultiTypeHandler(23).parseKey(Dependencies(
            "type.googleapis.com/google.crypto.tink.AesGcmKey", proto.toByteString(), OutputPrefixType.TINK, 0x1234))
        println("parseKey(23) -> ${key.javaClass.simpleName}: ${key.parameters}, id requirement ${key.idRequirementOrNull}")
    }
}
