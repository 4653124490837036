/*
 * Callback interfaces: failure reporting and key parsing from a Dependencies value.
 */
package callbacks

import java.security.GeneralSecurityException

interface FailureListener {
    fun onError(e: Exception)
}

interface KeyParser {
    @Throws(GeneralSecurityException::class)
    fun parseKey(input: components.Dependencies): keys.ParsedKey
}
