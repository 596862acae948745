/*
 * Drives WifiInterferenceActivity through its Robolectric lifecycle using the network state set by
 * TestDevice. The tests check what it shows with and without Wi-Fi and how it reacts to its
 * network callback and to a connectivity broadcast. They also check the intents its clicks start.
 * Finally they check that the callback is gone after destroy and its own receiver after pause.
 */
package wifi.unlocker.connect.manager

import android.net.ConnectivityManager
import android.net.Network
import android.provider.Settings
import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import wifi.unlocker.connect.manager.interfaceactivity.NetworkChangeReceiver
import wifi.unlocker.connect.manager.interfaceactivity.WifiInterferenceActivity
import wifi.unlocker.connect.manager.interfaceactivity.WifiInterferenceDetailsActivity

@RunWith(RobolectricTestRunner::class)
class WifiInterferenceActivityTest {

    /**
     * setup runs create, start, postCreate, resume and visible, so the views already show the
     * state at resume when a test reads them.
     */
    private fun start() = Robolectric.buildActivity(WifiInterferenceActivity::class.java).setup()

    @Test
    fun launcherShowsConnectedWifiAndFollowsNetworkChanges() {
        TestDevice.connectWifi("Home")
        val activity = start().get()
        val binding = activity.binding
        assertEquals("Wifi Interference Test", binding.tool.tvToolTitle.text.toString())
        assertEquals(View.VISIBLE, binding.tool.ivToolHistory.visibility)
        assertEquals("Home", binding.tvConnectedWifi.text.toString())
        assertTrue(binding.tvStartTest.isEnabled)

        val cm = activity.getSystemService(ConnectivityManager::class.java)
        // single fails unless the activity registered exactly one network callback.
        val callback = shadowOf(cm).networkCallbacks.single()
        // The same active network is passed to onLost and then onAvailable. The Wi-Fi info stays
        // set in between, so onAvailable brings back Home.
        callback.onLost(cm.activeNetwork as Network)
        assertEquals("Not connected to Wi-Fi", binding.tvConnectedWifi.text.toString())
        assertFalse(binding.tvStartTest.isEnabled)
        callback.onAvailable(cm.activeNetwork as Network)
        assertEquals("Home", binding.tvConnectedWifi.text.toString())
    }

    @Test
    fun resumeWithoutWifiShowsNotConnected() {
        // With no connectWifi call, the device has no Wi-Fi and the start button stays disabled.
        assertFalse(start().get().binding.tvStartTest.isEnabled)
    }

    @Test
    fun clicksCloseOpenSettingsAndStartTheTest() {
        val controller = start()
        val activity = controller.get()
        activity.binding.llConnectedWifi.performClick()
        // Each click's started intent is read right after that click, so each assertion matches
        // the intent that click produced.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        activity.binding.tvStartTest.performClick()
        assertEquals(
            WifiInterferenceDetailsActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className
        )
        activity.binding.tool.ivToolBack.performClick()
        assertTrue(activity.isFinishing)
        // Running pause, stop and destroy after back checks that the network callback is
        // unregistered by the end of the lifecycle.
        controller.pause().stop().destroy()
        assertTrue(shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isEmpty())
    }

    @Test
    fun offlineWarningWhileShown() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // the manifest's receiver is registered too; the activity adds one of its own while shown
        fun receivers() = app.registeredReceivers.count { it.broadcastReceiver is NetworkChangeReceiver }
        // Receivers declared in the manifest are counted first, so the checks hold however many
        // the manifest has.
        val declared = receivers()
        val controller = start()
        assertEquals(declared + 1, receivers())

        TestDevice.goOffline()
        controller.get().sendBroadcast(android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling the main looper delivers the broadcast, so the toast exists before its text is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Please start Internet", ShadowToast.getTextOfLatestToast())

        controller.pause()
        // Pausing alone brings the count back to the declared receivers, before stop or destroy.
        assertEquals(declared, receivers())
    }
}
