// Stand-in for Flutter's LocalizationChannel.LocalizationMessageHandler: y = getStringResource(key, locale).
package b6

fun interface d_2 {
    fun y(key: String, locale: String?): String?
}
