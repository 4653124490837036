// Stand-in for androidx.core's FontProvider.ContentQueryWrapper.
package F

import android.database.Cursor
import android.net.Uri

/**
 * Unlike the androidx wrapper, its query takes no selection, sort order or cancellation signal.
 */
interface a_2 {
    fun b(uri: Uri?, projection: Array<String>?, selectionArgs: Array<String>?): Cursor?
    fun close()
}
