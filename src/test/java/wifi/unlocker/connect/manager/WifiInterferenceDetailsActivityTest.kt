/*
 * Checks the interference result screen against a scan built in start: the connected Home network
 * on 2437 MHz plus one extra network per frequency given. From the test data, networks on Home's
 * channel count as co-channel and those one channel either side count as adjacent. Those counts
 * pick Low, Medium or High. The level sets the toolbar colour, status bar colour, panel drawable
 * and description, and assertLevel checks all of them together. Without location permission the
 * layout keeps its "-" placeholders, the chart has no data and the handler stays null.
 */
package wifi.unlocker.connect.manager

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.net.wifi.WifiManager
import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult

import wifi.unlocker.connect.manager.interfaceactivity.WifiInterferenceDetailsActivity

@RunWith(RobolectricTestRunner::class)
class WifiInterferenceDetailsActivityTest {

    /** Scans Home on channel 6 (2437 MHz) with the other networks at the given frequencies. */
    private fun start(vararg others: Int): WifiInterferenceDetailsActivity {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the activity starts; the permission test shows the screen keeps its
        // defaults without it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        TestDevice.connectWifi("Home", "02:00:00:00:00:01", -48)
        // Extra networks are named Other0, Other1 and so on, with their own BSSIDs and a weaker
        // -70 dBm, so only Home matches the connected BSSID.
        val scan = listOf(ShadowScanResult.newInstance("Home", "02:00:00:00:00:01", "", -48, 2437)) +
            others.mapIndexed { i, f -> ShadowScanResult.newInstance("Other$i", "02:00:00:00:01:0$i", "", -70, f) }
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(scan)
        return Robolectric.buildActivity(WifiInterferenceDetailsActivity::class.java).setup().get()
    }

    private fun assertLevel(activity: WifiInterferenceDetailsActivity, level: String, color: Int, background: Int, description: Int) {
        val binding = activity.binding
        assertEquals(level, text(binding.tvResult))
        // The cast requires the toolbar background to be a ColorDrawable. Toolbar and status bar
        // must both show the level's colour.
        assertEquals(activity.getColor(color), (binding.tool.background as ColorDrawable).color)
        assertEquals(activity.getColor(color), activity.window.statusBarColor)
        // createdFromResId compares the panel background with the level's drawable resource id,
        // not its pixels.
        assertEquals(background, shadowOf(binding.llDataBg.background).createdFromResId)
        assertEquals(activity.getString(description), text(binding.tvResultDes))
    }

    private fun text(view: android.widget.TextView) = view.text.toString()

    @Test
    fun resultShowsNetworkCountsLevelAndChart() {
        // one more network on channel 6, one on 5 and one on 7: Medium
        val activity = start(2437, 2432, 2442)
        val binding = activity.binding
        assertEquals("Wifi Interference Test Result", text(binding.tvTitle))
        assertEquals("Home", text(binding.tvConnectedNetwork))
        assertEquals("02:00:00:00:00:01", text(binding.tvBssid))
        assertEquals("-48 dBm", text(binding.tvSignalStrength))
        assertTrue(binding.tvTestTime.text.matches(Regex("\\d\\d : \\d\\d")))
        assertEquals("1", text(binding.tvCoChannelInterference))
        // Channel is (MHz - 2407) / 5: 2432 gives 5 and 2442 gives 7. Both sit one channel from
        // Home's 6, so adjacent is 2.
        assertEquals("2", text(binding.tvAdjacentChannelInterference))
        assertLevel(activity, "Medium", R.color.interference_medium, R.drawable.bg_interference_medium, R.string.str__wifi_interference_result_medium)

        // The chart is read only after idling the main looper, so anything the activity posted
        // there has run.
        shadowOf(Looper.getMainLooper()).idle()
        val sets = binding.chartWifiInterference.data.dataSets
        // Four sets: Home first, then one per other network in scan order, as set 3 being channel
        // 7 (2442) shows.
        assertEquals(4, sets.size)
        assertEquals("Home", sets[0].label)
        // The second point of Home's line is at channel 6 and -48 dBm.
        assertEquals(6f, sets[0].xs[1])
        assertEquals(-48f, sets[0].ys[1])
        assertEquals(7f, sets[3].xs[1])

        binding.ivBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun levelFollowsTheCounts() {
        // With no other networks both counts are zero, which gives Low.
        assertLevel(start(), "Low", R.color.interference_low, R.drawable.bg_interference_low, R.string.str__wifi_interference_result_low)
        // two on channel 6 and three next to it: High
        assertLevel(start(2437, 2437, 2432, 2442, 2442), "High", R.color.interference_high, R.drawable.bg_interference_high, R.string.str__wifi_interference_result_high)
    }

    @Test
    fun withoutLocationPermissionTheLayoutKeepsItsDefaults() {
        TestDevice.connectWifi("Home")
        val activity = Robolectric.buildActivity(WifiInterferenceDetailsActivity::class.java).setup().get()
        assertEquals("-", text(activity.binding.tvConnectedNetwork))
        assertEquals("-", text(activity.binding.tvResult))
        assertNull(activity.binding.chartWifiInterference.data)
        // A null handler shows that this path starts nothing on a handler.
        assertNull(activity.handler)
    }
}
