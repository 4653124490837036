package filters

import java.io.File
import java.io.FilenameFilter

/** Report file names: kind 7 crash-shield, 8 error, 9 crash, other kinds thread (ANR) reports. */
class NameFilter(@JvmField val kind: Int) : FilenameFilter {
    private val pattern = Regex(when (kind) {
        7 -> "shield_log_"
        8 -> "error_log_"
        9 -> "crash_log_"
        else -> "anr_log_"
    } + "[0-9]+\\.json")

    override fun accept(dir: File?, name: String): Boolean = pattern.matches(name)
}
