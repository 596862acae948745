/*
 * Click handler that finishes the given activity when it was built with code 1, and ignores clicks
 * for any other code.
 */
package listener

import android.view.View

import base.BaseActivity

/**
 * Clicks of WifiInterferenceDetailsActivity: 1 closes the screen.
 */
class ClickListener(
    private val code: Int,
    private val activity: BaseActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (code == 1) {
            activity.finish()
        }
    }
}
