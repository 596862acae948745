/*
 * Shows the result of a Wi-Fi interference test for the currently connected network. When
 * fine-location permission is granted, onCreate reads the connection info and the last scan
 * results. It fills in the network name, BSSID, signal strength and test time, styles an empty
 * line chart, and counts other networks on the same and neighbouring channels. Those counts become
 * a Low, Medium or High rating that picks the colours and the description text. Finally it posts
 * an UpdateRunnable on a main-looper Handler, which onDestroy removes; without the permission only
 * the title and back button are set.
 */
package wifi.unlocker.connect.manager.interfaceactivity

import base.BaseActivity

import android.content.pm.PackageManager
import android.graphics.Color
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import permission.PermissionHelper

import task.UpdateRunnable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

import listener.ClickListener

import com.github.mikephil.charting.components.XAxis

import com.github.mikephil.charting.data.LineData

import wifi.unlocker.connect.manager.R
import wifi.unlocker.connect.manager.databinding.ActivityWifiInterferenceDetailsBinding

class WifiInterferenceDetailsActivity : BaseActivity() {
    lateinit var binding: ActivityWifiInterferenceDetailsBinding
    lateinit var wifiManager: WifiManager
    lateinit var wifiInfo: WifiInfo
    /**
     * Stays null unless permission was granted, which is why onDestroy uses a safe call.
     */
    var handler: Handler? = null
    /**
     * The same instance is posted and later removed, so removeCallbacks can match it.
     */
    val updateRunnable =
        UpdateRunnable(
            28,
            this
        )
    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        binding =
            ActivityWifiInterferenceDetailsBinding.inflate(
                layoutInflater
            )
        setContentView(binding.root)
        binding.tvTitle.text =
            "Wifi Interference Test Result"
        binding.ivBack.setOnClickListener(
            ClickListener(
                1,
                this
            )
        )
        wifiManager =
            getSystemService(
                WIFI_SERVICE
            ) as WifiManager
        // Read before the permission check, but its values are used only inside the granted
        // branch.
        wifiInfo = wifiManager.connectionInfo
        if (PermissionHelper.checkPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Holds whatever scan the system last finished; nothing here starts a new scan.
            var listOfWifi = wifiManager.scanResults
            handler =
                Handler(Looper.getMainLooper())
            // An empty LineData gives the chart a data object; this method adds no data set to it.
            var chartData = LineData()
            binding.chartWifiInterference.data =
                chartData
            binding.chartWifiInterference.invalidate()
            // The connection SSID comes wrapped in double quotes, so they are stripped to make it
            // comparable with scan-result SSIDs, which have none.
            var wifiName =
                wifiInfo.ssid.replace(
                    "\"",
                    ""
                )
            var wifiBSSID = wifiInfo.bssid
            var rssi = wifiInfo.rssi
            // Formats hours and minutes with the pattern's spaces kept, so 2:05 pm shows as 14 :
            // 05.
            var testTime =
                SimpleDateFormat(
                    "HH : mm",
                    Locale.getDefault()
                ).format(Date())
            binding.tvConnectedNetwork.text =
                wifiName
            binding.tvBssid.text =
                wifiBSSID

            val chart =
                binding.chartWifiInterference
            chart.setBackgroundColor(
                Color.BLACK
            )
            chart.setGridBackgroundColor(
                Color.BLACK
            )
            chart.description = null
            val leftAxis =
                chart.getAxisLeft()
            leftAxis.setTextColor(
                Color.WHITE
            )
            leftAxis.setGridColor(
                Color.WHITE
            )
            leftAxis.setAxisLineColor(
                Color.WHITE
            )
            val rightAxis =
                chart.getAxisRight()
            rightAxis.isEnabled =
                false
            val xAxis = chart.getXAxis()
            xAxis.setTextColor(
                Color.WHITE
            )
            xAxis.setGridColor(
                Color.WHITE
            )
            xAxis.setAxisLineColor(
                Color.WHITE
            )
            xAxis.setPosition(
                XAxis.XAxisPosition.BOTTOM
            )
            val legend =
                chart.getLegend()
            legend.setTextColor(
                Color.WHITE
            )
            legend.isEnabled =
                false
            chart.setDrawBorders(
                true
            )
            chart.setBorderColor(
                Color.WHITE
            )
            binding.tvTestTime.text =
                testTime
            binding.tvSignalStrength.text =
                "$rssi dBm"

            // Takes the first scan entry whose SSID matches and converts its frequency; with no
            // match the channel is -1. An entry at 2437 MHz gives channel 6.
            val connectedChannel =
                listOfWifi.find {
                    it.SSID ==
                            wifiName
                }
                    ?.let {
                        frequencyToChannel(
                            it.frequency
                        )
                    } ?: -1

            // Compares SSIDs, not BSSIDs, so further access points with the same name are never
            // counted.
            val coChannelInterferenceCount =
                listOfWifi.count {
                    it.SSID !=
                            wifiName &&
                            frequencyToChannel(
                                it.frequency
                            ) == connectedChannel
                }

            // Counts networks with a different SSID whose channel is exactly one away from the
            // connected one. With the connected network on 6, networks on 5 and 7 count. The
            // connected channel is found the same way as connectedChannel, once per entry.
            val adjacentChannelInterferenceCount =
                listOfWifi.count {
                    val ch = frequencyToChannel(it.frequency)
                    it.SSID != wifiName && abs(ch - (listOfWifi.find { net -> net.SSID == wifiName }?.let { frequencyToChannel(it.frequency) } ?: -1)) == 1
                }

            binding.tvCoChannelInterference.text =
                "$coChannelInterferenceCount"
            binding.tvAdjacentChannelInterference.text =
                "$adjacentChannelInterferenceCount"

            // Both counts at most 2 give Medium, or Low when both are 0; either count above 2
            // gives High. For example, co 2 and adjacent 1 give Medium, while co 0 and adjacent 3
            // give High.
            val result =
                if (
                    coChannelInterferenceCount <= 2 &&
                    adjacentChannelInterferenceCount <= 2
                ) {
                    if (
                        coChannelInterferenceCount <= 0 &&
                        adjacentChannelInterferenceCount <= 0
                    ) {
                        "Low"
                    } else {
                        "Medium"
                    }
                } else {
                    "High"
                }

            // The rating chooses the matching background, toolbar colour, status bar colour and
            // description; any value other than High or Medium gets the Low styling.
            if (result == "High") {
                binding.llDataBg.setBackgroundResource(
                    R.drawable.bg_interference_high
                )
                binding.tool.setBackgroundColor(
                    getColor(
                        R.color.interference_high
                    )
                )
                window.statusBarColor =
                    getColor(
                        R.color.interference_high
                    )
                binding.tvResultDes.text =
                    resources.getText(
                        R.string.str__wifi_interference_result_high
                    )
            } else if (result == "Medium") {
                binding.llDataBg.setBackgroundResource(
                    R.drawable.bg_interference_medium
                )
                binding.tool.setBackgroundColor(
                    getColor(
                        R.color.interference_medium
                    )
                )
                window.statusBarColor =
                    getColor(
                        R.color.interference_medium
                    )
                binding.tvResultDes.text =
                    resources.getText(
                        R.string.str__wifi_interference_result_medium
                    )
            } else {
                binding.llDataBg.setBackgroundResource(
                    R.drawable.bg_interference_low
                )
                binding.tool.setBackgroundColor(
                    getColor(
                        R.color.interference_low
                    )
                )
                window.statusBarColor =
                    getColor(
                        R.color.interference_low
                    )
                binding.tvResultDes.text =
                    resources.getText(
                        R.string.str__wifi_interference_result_low
                    )
            }

            binding.tvResult.text =
                result
            // Runs the runnable on the main thread as soon as the queue reaches it; onDestroy
            // removes any pending post.
            handler?.post(
                updateRunnable
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacks(
            updateRunnable
        )
    }

    companion object {
        // Maps a 2.4 GHz or 5 GHz frequency in MHz to its channel number, -1 otherwise
        @JvmStatic
        fun frequencyToChannel(
            frequency: Int
        ) =
            when {
                // 2.4 GHz channels are 5 MHz apart from 2412 MHz for channel 1, so 2437 gives 25 /
                // 5 + 1 = 6 and 2472 gives 13; 2484 lies outside and gives -1.
                frequency in 2412..2472 -> (frequency - 2412) / 5 + 1
                // 5 GHz numbering starts at 36 for 5180 MHz, one step per 5 MHz, so 5200 gives 40
                // and 5825 gives 645 / 5 + 36 = 165.
                frequency in 5180..5825 -> (frequency - 5180) / 5 + 36
                else -> -1
            }
    }
}
