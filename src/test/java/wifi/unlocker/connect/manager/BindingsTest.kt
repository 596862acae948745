/*
 * Checks the generated view-binding classes against their layouts under Robolectric. A
 * WifiInterferenceActivity serves as the inflater's themed context. The first test inflates each
 * binding and reads every public field by reflection, so a view the layout lacks shows up as a
 * null named by binding and field. The tool entry is the binding included inside the interference
 * layout. The second test binds an empty FrameLayout and expects the missing-view error.
 */
package wifi.unlocker.connect.manager

import android.view.LayoutInflater
import android.widget.FrameLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import wifi.unlocker.connect.manager.databinding.ActivityWhoUseWifiUsers1Binding
import wifi.unlocker.connect.manager.databinding.ActivityWifiAuto1Binding
import wifi.unlocker.connect.manager.databinding.ActivityWifiInterferenceBinding
import wifi.unlocker.connect.manager.databinding.ActivityWifiInterferenceDetailsBinding
import wifi.unlocker.connect.manager.databinding.ActivityXswipeSkippBinding
import wifi.unlocker.connect.manager.databinding.AdviewLayoutExit1Binding
import wifi.unlocker.connect.manager.interfaceactivity.WifiInterferenceActivity

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * create alone is enough, as the activity is used here only as a context for LayoutInflater.
     */
    private val activity = Robolectric.buildActivity(WifiInterferenceActivity::class.java).create().get()
    private val inflater = LayoutInflater.from(activity)

    @Test
    fun everyBindingInflatesWithEveryFieldSet() {
        val bindings = listOf(
            ActivityWifiInterferenceBinding.inflate(inflater),
            ActivityWifiInterferenceDetailsBinding.inflate(inflater),
            ActivityWhoUseWifiUsers1Binding.inflate(inflater),
            ActivityWifiAuto1Binding.inflate(inflater),
            ActivityXswipeSkippBinding.inflate(inflater),
            AdviewLayoutExit1Binding.inflate(inflater),
            ActivityWifiInterferenceBinding.inflate(inflater).tool
        )
        for (binding in bindings) {
            assertNotNull(binding.root)
            // Class.fields returns only public fields, inherited ones included, so non-public
            // members of a binding are not checked.
            for (field in binding.javaClass.fields) {
                assertNotNull("${binding.javaClass.simpleName}.${field.name}", field.get(binding))
            }
        }
    }

    @Test
    fun aLayoutWithoutABoundIdFails() {
        // runCatching turns the exception into a value, so its message can be compared exactly,
        // package and id name included.
        val error = runCatching { ActivityXswipeSkippBinding.bind(FrameLayout(activity)) }.exceptionOrNull()
        assertEquals(
            "Missing required view with ID: wifi.unlocker.connect.manager:id/ThreeDotId",
            error?.message
        )
    }
}
