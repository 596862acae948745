/*
 * Connectivity callbacks are turned into screen updates. Each callback posts a UiUpdateRunnable
 * through runOnUiThread, because the binding may only be changed on the UI thread. The callbacks
 * act only when the object was built with code 3.
 */
package callback

import android.net.ConnectivityManager
import android.net.Network

import base.UiUpdateRunnable

import wifi.unlocker.connect.manager.interfaceactivity.WifiInterferenceActivity

/**
 * Wi-Fi network changes for WifiInterferenceActivity (code 3): a network that comes shows state 1,
 * one that goes shows state 0.
 */
class NetworkStateCallback(
    private val code: Int,
    private val activity: WifiInterferenceActivity
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // With any code other than 3, both callbacks ignore the event.
        if (code == 3) {
            activity.runOnUiThread(
                UiUpdateRunnable(
                    activity,
                    1
                )
            )
        }
    }

    override fun onLost(network: Network) {
        if (code == 3) {
            activity.runOnUiThread(
                UiUpdateRunnable(
                    activity,
                    0
                )
            )
        }
    }
}
