package app.plugin

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri

// A font provider for tests: one row giving back the selection and its first argument.
class FontsTestProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, sel: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf("sel", "arg")).apply { addRow(arrayOf(sel, args?.get(0))) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
