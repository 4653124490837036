// Stand-in for Flutter's MethodCodec: what a method channel needs to read a call and encode its reply.
package io.flutter.plugin.common

import java.nio.ByteBuffer

interface MethodCodec {
    fun decodeMethodCall(message: ByteBuffer): p_2
    fun encodeSuccessEnvelope(result: Any?): ByteBuffer
    fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer
}
