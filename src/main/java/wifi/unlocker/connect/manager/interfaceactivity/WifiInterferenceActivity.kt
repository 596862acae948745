/*
 * Drives the Wi-Fi interference test screen. onCreate inflates the layout, sets the toolbar title
 * and shows the history icon. It wires the back button, connected-network row and start button to
 * ActivityClickListener objects, each given this activity and its own number. It registers a
 * NetworkStateCallback for Wi-Fi-transport networks, and onDestroy unregisters the same instance.
 * Each onResume checks whether the active network is Wi-Fi and posts a UiUpdateRunnable to the UI
 * thread, with 1 for Wi-Fi and 0 otherwise.
 */
package wifi.unlocker.connect.manager.interfaceactivity

import base.ActivityClickListener
import base.BaseActivity
import base.UiUpdateRunnable
import callback.NetworkStateCallback

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.os.Bundle
import android.view.View

import wifi.unlocker.connect.manager.databinding.ActivityWifiInterferenceBinding

class WifiInterferenceActivity : BaseActivity() {
    lateinit var binding: ActivityWifiInterferenceBinding
    lateinit var wifiInfo: WifiInfo
    lateinit var connectivityManager: ConnectivityManager
    /**
     * Built together with the activity, so the same object is passed to registerNetworkCallback
     * and later to unregisterNetworkCallback.
     */
    val networkCallback =
        NetworkStateCallback(
            3,
            this
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWifiInterferenceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // Limits the callback to networks with a Wi-Fi transport, so cellular or Ethernet changes
        // do not reach it.
        val networkRequest =
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()

        connectivityManager.registerNetworkCallback(
            networkRequest,
            networkCallback
        )
        binding.tool.tvToolTitle.text =
            "Wifi Interference Test"

        binding.tool.ivToolBack.setOnClickListener(
            ActivityClickListener(
                this,
                0
            )
        )

        binding.tool.ivToolHistory.visibility =
            View.VISIBLE
        binding.llConnectedWifi.setOnClickListener(
            ActivityClickListener(
                this,
                1
            )
        )

        binding.tvStartTest.setOnClickListener(
            ActivityClickListener(
                this,
                2
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Depends on onCreate having assigned the lateinit connectivityManager field first.
        connectivityManager.unregisterNetworkCallback(
            networkCallback
        )
    }

    override fun onResume() {
        super.onResume()
        // A local manager is fetched here rather than using the field, so this check does not
        // depend on onCreate's assignment.
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities =
            connectivityManager.getNetworkCapabilities(
                network
            )
        // Only non-null capabilities with a Wi-Fi transport select value 1; no readable
        // capabilities, or a cellular-only network, select 0.
        if (capabilities != null && capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            )
        ) {
            this@WifiInterferenceActivity.runOnUiThread(
                UiUpdateRunnable(
                    this,
                    1
                )
            )
        } else {
            this@WifiInterferenceActivity.runOnUiThread(
                UiUpdateRunnable(
                    this,
                    0
                )
            )
        }
    }
}
