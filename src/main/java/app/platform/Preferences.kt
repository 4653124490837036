package app.platform

import androidx.work.impl.WorkDatabase

/** A row of table Preference. */
class Preference(@JvmField val key: String, @JvmField val value: Long?)

/** Inserts entities into [db]; kind 1 writes [Preference] rows, replacing a row with the same key. */
class EntityInsertionAdapter(private val db: WorkDatabase, kind: Int) {
    fun insert(entity: Any?) {
        val row = entity as Preference
        db.database.compileStatement("INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)").use {
            it.bindString(1, row.key)
            if (row.value == null) it.bindNull(2) else it.bindLong(2, row.value)
            it.executeInsert()
        }
    }
}
