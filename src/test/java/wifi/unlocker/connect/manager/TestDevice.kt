/*
 * Sets Robolectric shadow state on the application's ConnectivityManager and WifiManager. The
 * activity tests then read that state back through the ordinary platform calls.
 */
package wifi.unlocker.connect.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Puts the test device on a Wi-Fi network, or takes it off every network. */
object TestDevice {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun connectWifi(ssid: String, bssid: String = "02:00:00:00:00:01", rssi: Int = -50) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The Wi-Fi capabilities are attached to whichever network is currently active, so
        // capability lookups on activeNetwork report Wi-Fi transport.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // WifiInfo.Builder takes the SSID as raw bytes.
        val info = WifiInfo.Builder().setSsid(ssid.toByteArray()).setBssid(bssid).setRssi(rssi).build()
        shadowOf(context.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    fun goOffline() {
        // Removes every network from the shadow; the offline test follows this with a connectivity
        // broadcast.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
    }
}
