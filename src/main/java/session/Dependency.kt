/*
 * Pairs a mutex with an optional, replaceable subscriber that starts out null.
 */
package session

import sync.Mutex
import subscribers.Subscriber

data class Dependency(val mutex: Mutex, var subscriber: Subscriber? = null)
