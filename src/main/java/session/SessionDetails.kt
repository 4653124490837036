/*
 * Immutable value whose equality and hash come from its session id.
 */
package session

data class SessionDetails(val sessionId: String)
