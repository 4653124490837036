/*
 * Gives short names to Tink's protobuf messages for six AEAD key types and to its output prefix
 * enum.
 */
package proto

// Serialized key formats: Tink's own protos.
typealias CtrHmacKeyProto = com.google.crypto.tink.proto.AesCtrHmacAeadKey
typealias EaxKeyProto = com.google.crypto.tink.proto.AesEaxKey
typealias GcmKeyProto = com.google.crypto.tink.proto.AesGcmKey
typealias GcmSivKeyProto = com.google.crypto.tink.proto.AesGcmSivKey
typealias ChaChaKeyProto = com.google.crypto.tink.proto.ChaCha20Poly1305Key
typealias XChaChaKeyProto = com.google.crypto.tink.proto.XChaCha20Poly1305Key
/**
 * OutputPrefixType is Tink's enum for how a key's identifier prefixes its output.
 */
typealias PrefixType = com.google.crypto.tink.proto.OutputPrefixType
