// Stand-in for media3's SntpClient: b = value lock, c = initialized.
package R0

class a_2 {
    companion object {
        @JvmField val b = Any()
        @JvmField var c = false
    }
}
