// Stand-in for the support library's MediaMetadataCompat: a = the bundle, d = the typed keys (0 long, 1 text, 2 bitmap, 3 rating).
package android.support.v4.media

import android.os.Bundle

class MediaMetadataCompat(@JvmField val a: Bundle) {
    companion object {
        @JvmField
        val d: Map<String, Int?> = HashMap<String, Int?>().apply {
            listOf(
                "TITLE ARTIST ALBUM AUTHOR WRITER COMPOSER COMPILATION DATE GENRE ALBUM_ARTIST ART_URI ALBUM_ART_URI " +
                    "DISPLAY_TITLE DISPLAY_SUBTITLE DISPLAY_DESCRIPTION DISPLAY_ICON_URI MEDIA_ID MEDIA_URI",
                "DURATION YEAR TRACK_NUMBER NUM_TRACKS DISC_NUMBER BT_FOLDER_TYPE ADVERTISEMENT DOWNLOAD_STATUS",
                "ART ALBUM_ART DISPLAY_ICON",
                "USER_RATING RATING"
            ).forEachIndexed { i, keys ->
                keys.split(' ').forEach { put("android.media.metadata.$it", if (i == 0) 1 else if (i == 1) 0 else i) }
            }
        }
    }
}
