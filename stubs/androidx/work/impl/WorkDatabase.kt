// Stand-in for WorkManager's Room database (WorkDatabase and its generated WorkDatabase_Impl) on a real SQLite database.
package androidx.work.impl

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class WorkDatabase {
    abstract val database: SQLiteDatabase

    // assertNotSuspendingTransaction: calls here come from plain threads, so there is nothing to check.
    fun b() {}

    fun c() = database.beginTransaction()

    fun p() = database.setTransactionSuccessful()

    fun k() = database.endTransaction()
}

class WorkDatabase_Impl(context: Context) : WorkDatabase() {
    override val database: SQLiteDatabase = object : SQLiteOpenHelper(context, "androidx.work.workdb", null, 1) {
        override fun onCreate(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))")

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }.writableDatabase
}
