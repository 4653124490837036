package roomquery

/** An SQL query and its 1-based string arguments. */
class BoundQuery private constructor(@JvmField val sql: String, @JvmField val args: Array<String?>) {
    fun bindString(index: Int, value: String) {
        args[index - 1] = value
    }

    /** Clears the bound arguments once the query is done. */
    fun release() {
        args.fill(null)
    }

    companion object {
        @JvmStatic
        fun acquire(argCount: Int, sql: String) = BoundQuery(sql, arrayOfNulls(argCount))
    }
}
