// Stand-in for sqflite's OperationResult: d = success, h = error.
package I5

import java.io.Serializable

interface c_2 {
    fun d(value: Serializable?)
    fun h(message: String, details: java.util.HashMap<*, *>?)
}
