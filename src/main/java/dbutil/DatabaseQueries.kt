package dbutil

import android.database.Cursor
import androidx.work.impl.WorkDatabase
import roomquery.BoundQuery

object DatabaseQueries {
    /** Runs [query] on the database; the cursor is fully read by the caller, so [maySync] changes nothing. */
    @JvmStatic
    fun query(db: WorkDatabase, query: BoundQuery, maySync: Boolean): Cursor =
        db.database.rawQuery(query.sql, query.args)
}
