package keys

import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.SecretKeyAccess

typealias ParsedKey = com.google.crypto.tink.Key

/** Access token for reading and wrapping raw key material. */
object KeyAccess {
    @JvmField val instance: SecretKeyAccess = InsecureSecretKeyAccess.get()
}
