/*
 * Checks on each connectivity broadcast whether the active network carries a Wi-Fi, cellular or
 * Ethernet transport, and shows a short toast asking the user to start the internet when it does
 * not. If the first check fails, the test runs again with the listener, cast to BaseActivity, as
 * the context. The toast appears only when both checks find no connection. A receiver built with
 * the no-argument constructor works out the state but shows nothing.
 */
package wifi.unlocker.connect.manager.interfaceactivity

import base.BaseActivity
import base.NetworkChangeListener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast

class NetworkChangeReceiver : BroadcastReceiver {

    /**
     * Set only by the second constructor; whatever is passed must also be a BaseActivity, because
     * onReceive casts it to one to get a context for the toast.
     */
    private var networkChangeListener: NetworkChangeListener? = null

    constructor() : super()

    constructor(
        networkChangeListener: NetworkChangeListener
    ) : super() {
        this.networkChangeListener = networkChangeListener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities =
            network?.let { connectivityManager.getNetworkCapabilities(it) }
        // Connected means a network exists, its capabilities can be read, and it has one of these
        // three transports; any other transport alone counts as disconnected.
        val isConnected = network != null && capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                )

        networkChangeListener?.let { listener ->
            val context = listener as BaseActivity
            if (!isConnected) {
                // Check again through the listener's own context before warning
                val cm =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val net = cm.activeNetwork
                val caps =
                    net?.let { cm.getNetworkCapabilities(it) }
                val isConn = net != null && caps != null && (
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        )
                if (!isConn) {
                    Toast.makeText(
                        context,
                        "Please start Internet",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
