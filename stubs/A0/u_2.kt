// Stand-in for connectivity_plus's Connectivity: G() lists the transports of the active network.
package A0

import android.net.ConnectivityManager
import android.net.NetworkCapabilities as N

class u_2(@JvmField val a: ConnectivityManager) {
    fun G(): List<String> {
        val caps = a.getNetworkCapabilities(a.activeNetwork) ?: return listOf("none")
        val types = listOf(N.TRANSPORT_WIFI to "wifi", N.TRANSPORT_ETHERNET to "ethernet", N.TRANSPORT_VPN to "vpn",
            N.TRANSPORT_CELLULAR to "mobile", N.TRANSPORT_BLUETOOTH to "bluetooth")
            .filter { caps.hasTransport(it.first) }.map { it.second }
        return types.ifEmpty { listOf("other") }
    }
}
