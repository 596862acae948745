/*
 * NetworkStateCallback posts this to the UI thread, and it rewrites the screen's binding from a
 * state flag. For state 1 it also stores the current connection info in activity.wifiInfo before
 * reading the name from it.
 */
package base

import android.net.wifi.WifiManager
import android.view.View

import wifi.unlocker.connect.manager.interfaceactivity.WifiInterferenceActivity

/**
 * Shows the Wi-Fi state on WifiInterferenceActivity: 1 connected (the network's name, the test can
 * start), 0 not connected.
 */
class UiUpdateRunnable(
    private val activity: WifiInterferenceActivity,
    private val state: Int
) : Runnable {

    override fun run() {
        val binding = activity.binding
        // Any state other than 1, not only 0, takes the not-connected branch.
        if (state == 1) {
            val wifiManager =
                activity.applicationContext.getSystemService(
                    android.content.Context.WIFI_SERVICE
                ) as WifiManager
            activity.wifiInfo = wifiManager.connectionInfo
            // The platform can return the SSID wrapped in double quotes, so "\"Home\"" is shown as
            // Home.
            binding.tvConnectedWifi.text =
                activity.wifiInfo.ssid.replace(
                    "\"",
                    ""
                )
            binding.ivWifiConnected.visibility =
                View.VISIBLE
            // The start-test button is enabled only while a connected Wi-Fi name is shown, and
            // disabled in the other branch.
            binding.tvStartTest.isEnabled = true
        } else {
            binding.tvConnectedWifi.text =
                "Not connected to Wi-Fi"
            binding.ivWifiConnected.visibility =
                View.INVISIBLE
            binding.tvStartTest.isEnabled = false
        }
    }
}
