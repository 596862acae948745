/*
 * One listener class serves several buttons: the code given at construction, not the clicked view,
 * picks the action, and every action runs through the activity passed in.
 */
package base

import android.content.Intent
import android.provider.Settings
import android.view.View

import wifi.unlocker.connect.manager.interfaceactivity.WifiInterferenceDetailsActivity

/**
 * Clicks of WifiInterferenceActivity: 0 closes the screen, 1 opens the system Wi-Fi settings,
 * 2 starts the interference test.
 */
class ActivityClickListener(
    private val activity: BaseActivity,
    private val code: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A code outside 0 to 2 matches no branch, so the click does nothing.
        when (code) {
            0 -> activity.finish()
            1 -> activity.startActivity(
                Intent(
                    Settings.ACTION_WIFI_SETTINGS
                )
            )
            2 -> activity.startActivity(
                Intent(
                    activity,
                    WifiInterferenceDetailsActivity::class.java
                )
            )
        }
    }
}
