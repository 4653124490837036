package common

import com.google.crypto.tink.aead.AesCtrHmacAeadKey
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters
import java.security.GeneralSecurityException
import keys.ParsedKey
import secrets.SecretBytes

/** Builds a Tink AES-CTR-HMAC key; Tink checks sizes against the parameters and the id requirement. */
class CtrHmacKeyBuilder(kind: Int) {
    @JvmField var aesKeyBytes: SecretBytes? = null
    @JvmField var hmacKeyBytes: SecretBytes? = null
    @JvmField var idRequirement: Int? = null
    @JvmField var parameters: AesCtrHmacAeadParameters? = null

    @Throws(GeneralSecurityException::class)
    fun build(): ParsedKey = AesCtrHmacAeadKey.builder().setParameters(parameters)
        .setAesKeyBytes(aesKeyBytes?.tink).setHmacKeyBytes(hmacKeyBytes?.tink).setIdRequirement(idRequirement).build()
}

/** Whether the crash shield has been switched on by the feature check. */
object CrashShieldFlag {
    @JvmField @Volatile var enabled = false
}
