package parsing

import android.net.Uri
import datasource.DataSourceStream
import java.io.IOException

/** Parses an object from a stream loaded from a uri. */
interface UriParser<T> {
    @Throws(IOException::class)
    fun parse(uri: Uri, input: DataSourceStream): T
}
