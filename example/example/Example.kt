package example

import app.diagnostics.MultiTypeHandler
import app.platform.ChannelHandler
import app.platform.IntentSender
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import components.Dependencies
import engine.MessageDispatcher
import io.flutter.plugin.common.n_2
import io.flutter.plugin.common.p_2
import io.flutter.plugin.common.t_2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Plays the host under Robolectric: the engine's messenger carries two intent calls to ChannelHandler,
// then MultiTypeHandler(23) parses a serialized AES-GCM key.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val messenger = MessageDispatcher()
        t_2(messenger, "intent", n_2.a, null).b(ChannelHandler(IntentSender(null, app)))
        for ((method, args) in listOf(
            "canResolveActivity" to mapOf("action" to "action_view", "data" to "https://example.org"),
            "launch" to mapOf("action" to "action_view", "data" to "https://example.org"))) {
            messenger.send("intent", n_2.a.encodeMethodCall(p_2(method, args))) { reply ->
                println("$method -> ${n_2.a.decodeEnvelope(reply)}")
            }
        }
        println("started: ${shadowOf(app).nextStartedActivity}")

        val proto = AesGcmKey.newBuilder().setVersion(0)
            .setKeyValue(ByteString.copyFrom(ByteArray(16) { it.toByte() })).build()
        val key = MultiTypeHandler(23).parseKey(Dependencies(
            "type.googleapis.com/google.crypto.tink.AesGcmKey", proto.toByteString(), OutputPrefixType.TINK, 0x1234))
        println("parseKey(23) -> ${key.javaClass.simpleName}: ${key.parameters}, id requirement ${key.idRequirementOrNull}")
    }
}
