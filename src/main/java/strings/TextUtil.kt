package strings

object TextUtil {
    @JvmStatic
    fun concat(a: String, b: String?): String = a + b

    /** "Brightness.light" is 1 and "Brightness.dark" 2; 0 stays free for an absent value. */
    @JvmStatic
    fun parseBrightness(s: String): Int = when (s) {
        "Brightness.light" -> 1
        "Brightness.dark" -> 2
        else -> throw NoSuchFieldException("No such Brightness: $s")
    }
}
