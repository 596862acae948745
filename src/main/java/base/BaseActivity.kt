/*
 * Every screen that extends this class gets a connectivity broadcast receiver that is registered
 * only between onResume and onPause, with the screen itself passed to the receiver as its
 * listener.
 */
package base

import android.content.IntentFilter
import android.net.ConnectivityManager

import androidx.appcompat.app.AppCompatActivity

import wifi.unlocker.connect.manager.interfaceactivity.NetworkChangeReceiver

/**
 * Registers a NetworkChangeReceiver with this screen as its listener while the screen is shown.
 */
open class BaseActivity : AppCompatActivity(), NetworkChangeListener {
    /**
     * The same receiver object is created once for each activity instance, so the unregister call
     * in onPause removes exactly what onResume added.
     */
    private val networkChangeReceiver =
        NetworkChangeReceiver(
            this
        )

    override fun onResume() {
        super.onResume()
        registerReceiver(
            networkChangeReceiver,
            IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION
            )
        )
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(
            networkChangeReceiver
        )
    }
}
