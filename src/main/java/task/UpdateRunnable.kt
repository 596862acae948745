/*
 * Rebuilds the interference chart from the activity's latest Wi-Fi scan results, but only when
 * built with code 28. All existing data sets are cleared and replaced by one line per scanned
 * network. The chart is then invalidated so it repaints with the new sets.
 */
package task

import android.graphics.Color
import android.net.wifi.WifiManager

import com.github.mikephil.charting.data.LineDataSet

import wifi.unlocker.connect.manager.interfaceactivity.WifiInterferenceDetailsActivity

/**
 * Chart update of WifiInterferenceDetailsActivity (code 28): each scanned network becomes a line
 * that rises to its signal over its channel.
 */
class UpdateRunnable(
    private val code: Int,
    private val activity: WifiInterferenceDetailsActivity
) : Runnable {

    override fun run() {
        if (code != 28) {
            return
        }
        val chart = activity.binding.chartWifiInterference
        val sets = chart.data.dataSets
        sets.clear()
        for (scanResult in activity.wifiManager.scanResults) {
            val channel =
                WifiInterferenceDetailsActivity.frequencyToChannel(
                    scanResult.frequency
                ).toFloat()
            // Each line is a triangle: -100 at two channels either side, rising to the network's
            // level at its own channel. The hue steps by 67 degrees per earlier set, so the fourth
            // network gets hue 201.
            sets.add(
                LineDataSet(
                    scanResult.SSID,
                    floatArrayOf(channel - 2, channel, channel + 2),
                    floatArrayOf(-100f, scanResult.level.toFloat(), -100f),
                    Color.HSVToColor(floatArrayOf((sets.size * 67 % 360).toFloat(), 0.8f, 1f))
                )
            )
        }
        chart.invalidate()
    }
}
